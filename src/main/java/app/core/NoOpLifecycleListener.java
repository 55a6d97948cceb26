package app.core;

/**
 * Every LifecycleListener2 callback is empty, so subclasses override only those they need.
 */
public class NoOpLifecycleListener implements LifecycleListener2 {
    @Override
    public void onDestroy() {
        // no-op
    }

    @Override
    public void onStart() {
        // no-op
    }

    @Override
    public void onStop() {
        // no-op
    }
}
