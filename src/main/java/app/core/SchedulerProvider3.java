package app.core;

public class SchedulerProvider3 implements SchedulerProvider {

    public static SchedulerProvider3 instance;

    public static synchronized SchedulerProvider3 getInstance(){
        if (instance == null){
            instance = new SchedulerProvider3();
        }
        return instance;
    }

    @Override
    public rx.Scheduler mainScheduler() {
        return MainScheduler.mainThread();
    }

    @Override
    public rx.Scheduler ioScheduler() {
        return IoScheduler.io();
    }
}
