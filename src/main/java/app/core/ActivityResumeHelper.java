package app.core;

import android.app.Activity;

/**
 * The page statistics of a screen that is no BaseActivity: its showing is told to the health
 * module's page tracker, as BaseActivity does for its own screens.
 */
public final class ActivityResumeHelper {
    private ActivityResumeHelper() {
    }

    public static void onActivityResumed(Activity activity) {
        com.torsazo.log.page.PageTracker tracker = Analytics2.getInstance().getPageTracker("health");
        if (tracker != null) {
            tracker.onShow(activity.getClass().getSimpleName());
        }
    }
}
