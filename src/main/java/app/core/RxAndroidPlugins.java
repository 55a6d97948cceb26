package app.core;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * RxAndroid's plugin registry: the hook that may replace the main-thread scheduler. The default
 * hook replaces nothing.
 */
public final class RxAndroidPlugins {
    private static final RxAndroidPlugins INSTANCE = new RxAndroidPlugins();

    private final SchedulersHook schedulersHook = new SchedulersHook();

    public static RxAndroidPlugins getInstance() {
        return INSTANCE;
    }

    public SchedulersHook getSchedulersHook() {
        return schedulersHook;
    }

    public static class SchedulersHook {
        /** The scheduler to use for the main thread, or null to use the default one. */
        public Scheduler getMainThreadScheduler() {
            return null;
        }

        /** The action a main-thread worker runs in place of the given one; the same by default. */
        public Action0 onSchedule(Action0 action) {
            return action;
        }
    }
}
