/*
 * Static helpers on the application context's resources: dp and dp2px both forward to dpToPx, and
 * getScreenWidth reads the current width, which changes with rotation.
 */
package app.core;

import android.widget.Toast;

/**
 * Size conversions on the app's display metrics, without a Context.
 */
public class DisplayUtils extends DimensionUtils2 {

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static void showToast(String message) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
