package app.core;

import android.util.Log;

/**
 * String checks and stack trace text for the reporting code.
 */
public final class JsonUtils2 {
    private JsonUtils2() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
