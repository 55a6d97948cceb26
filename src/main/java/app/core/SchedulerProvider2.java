package app.core;

public class SchedulerProvider2 {
    public static SchedulerProvider2 instance;

    /**
     * Lazily created. The method is synchronized so concurrent first calls share one instance.
     */
    public synchronized static SchedulerProvider2 getInstance() {
        if (instance == null) {
            instance = new SchedulerProvider2();
        }
        return instance;
    }

    public rx.d getIoScheduler() {
        return ThreadSchedulers.io();
    }

    public rx.d getComputationScheduler() {
        return SchedulerHolder.getScheduler();
    }
}
