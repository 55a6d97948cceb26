/*
 * Writes messages to logcat under the fixed tag Companion: log at debug priority, v at verbose.
 */
package app.core;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public final class LogUtils3 {
    private static final String TAG = "Companion";

    private LogUtils3() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }
}
