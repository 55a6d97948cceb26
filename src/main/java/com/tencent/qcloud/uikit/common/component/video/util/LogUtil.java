package com.tencent.qcloud.uikit.common.component.video.util;

import android.util.Log;

/**
 * Log helpers that write to the Android log under the given tag.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
