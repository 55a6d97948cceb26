/*
 * Reads the running processes from ActivityManager and reports foreground only when the process
 * named after the package has foreground importance.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether the app is in front of the user, from the system's view of the app's process.
 */
public class AppForegroundTracker {
    private static final AppForegroundTracker INSTANCE = new AppForegroundTracker();

    public static AppForegroundTracker getInstance() {
        return INSTANCE;
    }

    public boolean isForeground() {
        Context context = AppContext.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No ActivityManager or no process list counts as background.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts; other processes of the app
            // are ignored.
            if (process.processName.equals(context.getPackageName())) {
                // Any other importance, such as IMPORTANCE_FOREGROUND_SERVICE, gives false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
