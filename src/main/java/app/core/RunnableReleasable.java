package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A Releasable that runs its runnable when released, once: later releases do nothing.
 */
public class RunnableReleasable implements Releasable {
    private final AtomicReference<Runnable> runnable;

    public RunnableReleasable(Runnable runnable) {
        this.runnable = new AtomicReference<>(runnable);
    }

    @Override
    public void release() {
        Runnable r = runnable.getAndSet(null);
        if (r != null) {
            r.run();
        }
    }
}
