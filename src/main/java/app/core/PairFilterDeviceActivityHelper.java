package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's started screens in order, so the earbud popups can see which screen is on top
 * (an OTA screen blocks them). It watches from its first use on.
 */
public class PairFilterDeviceActivityHelper implements Application.ActivityLifecycleCallbacks {

    /** One screen on the stack. */
    public static class Record {
        private final Class<? extends Activity> activityClass;

        Record(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
        }

        /** The screen's class; null for the empty record when no screen is open. */
        public Class<? extends Activity> getActivityClass() {
            return activityClass;
        }
    }

    private static volatile PairFilterDeviceActivityHelper instance;

    private final List<Activity> activities = new ArrayList<>();

    public static PairFilterDeviceActivityHelper getInstance() {
        if (instance == null) {
            synchronized (PairFilterDeviceActivityHelper.class) {
                if (instance == null) {
                    instance = new PairFilterDeviceActivityHelper();
                    AppContext.get().registerActivityLifecycleCallbacks(instance);
                }
            }
        }
        return instance;
    }

    /** The screen created last that is still open. */
    public synchronized Record getTopRecord() {
        return new Record(activities.isEmpty() ? null : activities.get(activities.size() - 1).getClass());
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
