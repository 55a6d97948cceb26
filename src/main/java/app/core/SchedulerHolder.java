/*
 * Holds one process-wide main-thread rx Scheduler, created lazily. It uses the scheduler from the
 * RxAndroidPlugins schedulers hook when that is non-null, otherwise a HandlerScheduler on the main
 * Looper. getInstance publishes the first instance with a compare-and-set loop instead of a lock.
 */
package app.core;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

public final class SchedulerHolder {
    /**
     * Stays null until getInstance is first called.
     */
    public static final AtomicReference<SchedulerHolder> INSTANCE = new AtomicReference<>();
    public final rx.Scheduler scheduler;

    public SchedulerHolder() {
        rx.Scheduler scheduler = RxAndroidPlugins.getInstance().getSchedulersHook().getMainThreadScheduler();
        if (scheduler != null) {
            this.scheduler = scheduler;
        } else {
            this.scheduler = new HandlerScheduler(Looper.getMainLooper());
        }
    }

    public static SchedulerHolder getInstance() {
        while (true) {
            SchedulerHolder cur = INSTANCE.get();
            if (cur != null) {
                return cur;
            }
            SchedulerHolder update = new SchedulerHolder();
            // Racing threads may each build a holder, and so consult the hook more than once. Only
            // the holder whose compareAndSet succeeds is kept; the others loop and return it.
            if (INSTANCE.compareAndSet(null, update)) {
                return update;
            }
        }
    }

    public static rx.Scheduler getScheduler() {
        return getInstance().scheduler;
    }

    /**
     * The same main-thread scheduler, under the name most screens call it by.
     */
    public static rx.Scheduler mainThread() {
        return getScheduler();
    }
}
