/*
 * Lazily creates one shared instance under the class lock and hands out an Rx main-thread
 * scheduler and an I/O scheduler, both taken from helper classes.
 */
package app.core;

public class SchedulerProvider3 {

    public static SchedulerProvider3 instance;

    public static synchronized SchedulerProvider3 getInstance(){
        if (instance == null){
            instance = new SchedulerProvider3();
        }
        return instance;
    }

    public rx.Scheduler mainScheduler() {
        return SchedulerHolder.mainThread();
    }

    public rx.Scheduler ioScheduler() {
        return ThreadSchedulers.io();
    }
}
