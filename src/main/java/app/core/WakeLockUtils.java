/*
 * Briefly wakes the screen: acquireWakeLock creates a full wake lock that turns the screen on,
 * releases itself after wakeLockTimeoutMs (3000 ms), and keeps the screen on a little longer after
 * release. A failure is printed, and is also logged when debug logging is on.
 */
package app.core;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public final class WakeLockUtils {
    public static long wakeLockTimeoutMs = 3000;
    public static String logTag = "SystemTools";

    public static void acquireWakeLock(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, logTag).acquire(wakeLockTimeoutMs);
        } catch (Exception e) {
            e.printStackTrace();
            if (Logger2.isDebugEnabled()) {
                Log.d(logTag, "", e);
            }
        }
    }
}
