package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A Releasable that runs its runnable when released, once: later releases do nothing.
 */
public class RunnableReleasable implements Releasable, Releasable2 {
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

    /** Clearing releases: a group of Releasable2 runs the runnable when it is cleared. */
    @Override
    public void clear() {
        release();
    }

    @Override
    public boolean isEmpty() {
        return runnable.get() == null;
    }
}
