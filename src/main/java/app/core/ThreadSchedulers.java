package app.core;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * RxJava's schedulers under the names the code uses.
 */
public final class ThreadSchedulers {

    private ThreadSchedulers() {
    }

    /** For blocking work: network, disk and database. */
    public static Scheduler io() {
        return Schedulers.io();
    }

    /** For work off the main thread that keeps the CPU busy. */
    public static Scheduler background() {
        return Schedulers.computation();
    }

    /** A new thread for each piece of work. */
    public static Scheduler worker() {
        return Schedulers.newThread();
    }
}
