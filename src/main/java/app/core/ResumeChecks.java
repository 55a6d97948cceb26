package app.core;

import android.app.Activity;

/**
 * Checks run each time a home screen comes to the front.
 */
public class ResumeChecks {

    /**
     * Looks for a new app version; UpdateAgent asks the server at most once a day.
     */
    public static void run(Activity activity) {
        UpdateAgent.getInstance(activity.getApplicationContext()).checkForUpdate();
    }
}
