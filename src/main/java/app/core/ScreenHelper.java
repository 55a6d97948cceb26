package app.core;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the activity's screen on between enable() and disable(), so that the display does not
 * dim while a video plays.
 */
public class ScreenHelper {

    private final Activity activity;

    public ScreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void enable() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void disable() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
