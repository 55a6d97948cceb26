package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A periodic task with no delay between runs: after each run it submits itself to its executor
 * again, until disposed. The future of the first submission and that of the latest resubmission
 * are both kept so that disposing cancels whichever is pending.
 */
public final class ScheduledTask2 implements Callable<Void>, Disposable {
    static final FutureTask<Void> CANCELLED = new FutureTask<Void>(Functions.EMPTY_RUNNABLE, null);

    public final Runnable task;
    public final ExecutorService executor;
    public final AtomicReference<Future<?>> rest = new AtomicReference<Future<?>>();
    public final AtomicReference<Future<?>> first = new AtomicReference<Future<?>>();
    public Thread runner;

    public ScheduledTask2(Runnable task, ExecutorService executor) {
        this.task = task;
        this.executor = executor;
    }

    @Override
    public Void call() throws Exception {
        runner = Thread.currentThread();
        try {
            task.run();
            setRest(executor.submit(this));
            runner = null;
        } catch (Throwable ex) {
            runner = null;
            RxJavaPlugins.onError(ex);
        }
        return null;
    }

    @Override
    public void dispose() {
        Future<?> current = first.getAndSet(CANCELLED);
        if (current != null && current != CANCELLED) {
            current.cancel(runner != Thread.currentThread());
        }
        current = rest.getAndSet(CANCELLED);
        if (current != null && current != CANCELLED) {
            current.cancel(runner != Thread.currentThread());
        }
    }

    @Override
    public boolean isDisposed() {
        return first.get() == CANCELLED;
    }

    /**
     * Keeps the future of the first submission; a task disposed meanwhile cancels it at once.
     */
    public void setFuture(Future<?> future) {
        for (;;) {
            Future<?> current = first.get();
            if (current == CANCELLED) {
                future.cancel(runner != Thread.currentThread());
                return;
            }
            if (first.compareAndSet(current, future)) {
                return;
            }
        }
    }

    void setRest(Future<?> future) {
        for (;;) {
            Future<?> current = rest.get();
            if (current == CANCELLED) {
                future.cancel(runner != Thread.currentThread());
                return;
            }
            if (rest.compareAndSet(current, future)) {
                return;
            }
        }
    }
}
