/*
 * Lazily created shared instance that hands out RxJava 1 schedulers: IO from ThreadSchedulers and
 * computation from SchedulerHolder.
 */
package app.core;

public class SchedulerProvider2 {
    public static SchedulerProvider2 instance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static SchedulerProvider2 getInstance() {
        if (instance == null) {
            instance = new SchedulerProvider2();
        }
        return instance;
    }

    public rx.Scheduler getIoScheduler() {
        return ThreadSchedulers.io();
    }

    public rx.Scheduler getComputationScheduler() {
        return SchedulerHolder.getScheduler();
    }
}
