package app.core;

import android.util.Log;

/**
 * Logging of the firmware (OTA) file code under one tag.
 */
public final class LogUtils2 {
    public static final String TAG = "OtaFile";

    private LogUtils2() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
