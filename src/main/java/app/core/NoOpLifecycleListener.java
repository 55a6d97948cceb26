package app.core;

/**
 * Every Glide LifecycleListener callback is empty, so subclasses override only those they need.
 */
public class NoOpLifecycleListener implements com.bumptech.glide.manager.LifecycleListener {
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
