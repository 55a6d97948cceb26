package app.core;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The RxJava 2 scheduler for blocking work (network, disk): RxJava's io() pool.
 */
public final class IoSchedulers {
    private IoSchedulers() {
    }

    public static Scheduler get() {
        return Schedulers.io();
    }
}
