package app.core;

import android.os.Build;

/**
 * Facts about the phone's system that screen measurements depend on.
 */
public final class SystemUtil {
    private SystemUtil() {
    }

    /**
     * Whether the system can replace the navigation bar with full-screen gestures (Android 9 on,
     * where the "force_fsg_nav_bar" setting says whether the user chose them).
     */
    public static boolean supportsGestureNavigation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
