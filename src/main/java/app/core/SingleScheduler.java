/*
 * RxJava Scheduler that runs all of its work on one ScheduledExecutorService, made by
 * SchedulerPoolFactory and held in an AtomicReference. Direct schedules go straight to that
 * executor. Each Worker shares the executor but keeps its own CompositeDisposable of tasks, so
 * disposing the worker cancels them. A rejected submission is reported to RxJavaPlugins.onError
 * and answered with EmptyDisposable instead of throwing.
 */
package app.core;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.schedulers.SchedulerPoolFactory;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.internal.schedulers.ScheduledDirectPeriodicTask;
import io.reactivex.internal.schedulers.ScheduledDirectTask;
import io.reactivex.internal.schedulers.ScheduledRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleScheduler extends Scheduler {
    public static final ScheduledExecutorService SHUTDOWN_EXECUTOR;
    public static final RxThreadFactory SINGLE_THREAD_FACTORY;

    /**
     * Set once in the constructor; workers and direct schedules read it with get.
     */
    public final AtomicReference<ScheduledExecutorService> executor = new AtomicReference<ScheduledExecutorService>();
    public final ThreadFactory threadFactory;

    public SingleScheduler() {
        this(SINGLE_THREAD_FACTORY);
    }

    public SingleScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
        // lazySet stores the executor without a full memory barrier; later reads go through get.
        this.executor.lazySet(createExecutor(threadFactory));
    }

    public static ScheduledExecutorService createExecutor(ThreadFactory threadFactory) {
        return SchedulerPoolFactory.create(threadFactory);
    }

    @Override
    public Scheduler.Worker createWorker() {
        // The worker keeps whatever executor is current when it is created.
        return new SingleWorker(executor.get());
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        ScheduledDirectTask task = new ScheduledDirectTask(RxJavaPlugins.onSchedule(run));

        try {
            Future<?> f;
            // A zero or negative delay submits the task at once instead of scheduling it.
            if (delay <= 0) {
                f = executor.get().submit(task);
            } else {
                f = executor.get().schedule(task, delay, unit);
            }
            // Binding the future lets disposing the returned task cancel the queued run.
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
        // scheduleAtFixedRate throws IllegalArgumentException when the period is zero or less.
        // Such periods therefore take a separate path through ScheduledTask2, which also receives
        // the executor.
        if (period <= 0L) {
            ScheduledExecutorService exec = executor.get();
            ScheduledTask2 periodicWrapper = new ScheduledTask2(decoratedRun, exec);
            Future<?> f = null;
            try {
                if (initialDelay <= 0L) {
                    f = exec.submit(periodicWrapper);
                } else {
                    f = exec.schedule(periodicWrapper, initialDelay, unit);
                }
                periodicWrapper.setFuture(f);
                return periodicWrapper;
            } catch (RejectedExecutionException ex) {
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
        }
        // A positive period repeats at a fixed rate, starting after the initial delay.
        ScheduledDirectPeriodicTask periodicTask = new ScheduledDirectPeriodicTask(decoratedRun);
        try {
            Future<?> f = executor.get().scheduleAtFixedRate(periodicTask, initialDelay, period, unit);
            periodicTask.setFuture(f);
            return periodicTask;
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

    public static final class SingleWorker extends Scheduler.Worker {
        public final ScheduledExecutorService executor;
        public final CompositeDisposable tasks;
        /**
         * Volatile, so a dispose on one thread is seen by schedule on another.
         */
        public volatile boolean disposed;

        public SingleWorker(ScheduledExecutorService executor) {
            this.executor = executor;
            this.tasks = new CompositeDisposable();
        }

        @Override
        public Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {
            // After dispose, new work is dropped and an empty disposable is returned.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            Runnable decoratedRun = RxJavaPlugins.onSchedule(action);

            // Added to tasks before submission, so disposing the worker cancels the task even if
            // it hasn't run yet. The Callable cast selects the submit and schedule overloads that
            // take a Callable.
            ScheduledRunnable run = new ScheduledRunnable(decoratedRun, tasks);
            tasks.add(run);

            try {
                Future<?> f;
                if (delayTime <= 0) {
                    f = executor.submit((Callable<Object>) run);
                } else {
                    f = executor.schedule((Callable<Object>) run, delayTime, unit);
                }
                run.setFuture(f);
            } catch (RejectedExecutionException ex) {
                // A rejection disposes the whole worker, which cancels its other tasks too.
                dispose();
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }

            return run;
        }

        @Override
        public void dispose() {
            // Only the first call disposes the tasks; later calls do nothing.
            if (!disposed) {
                disposed = true;
                tasks.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    static {
        // Creates an executor and shuts it down straight away, so it accepts no tasks.
        SHUTDOWN_EXECUTOR = Executors.newScheduledThreadPool(0);
        SHUTDOWN_EXECUTOR.shutdown();

        // The rx2.single-priority system property is clamped to the thread priority range, so 15
        // becomes 10 and 0 becomes 1. If the property is absent, NORM_PRIORITY is used.
        int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY,
                Integer.getInteger("rx2.single-priority", Thread.NORM_PRIORITY)));

        // Default factory: threads named with the RxSingleScheduler prefix, at that priority.
        SINGLE_THREAD_FACTORY = new RxThreadFactory("RxSingleScheduler", priority, true);
    }
}
