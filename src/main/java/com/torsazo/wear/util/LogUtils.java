package com.torsazo.wear.util;

import android.util.Log;

/**
 * Log helpers that write only when the tag is loggable at the level.
 */
public final class LogUtils {
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogUtils() {
    }

    /** The tag cut to the 23 characters Android allows. */
    public static String makeLogTag(String tag) {
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static void LOGD(String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void LOGW(String tag, String message) {
        Log.w(tag, message);
    }
}
