package app.core;

import android.util.Log;

/**
 * Debug logging of the earbud and device protocol code: method calls, their parameters and
 * plain messages. A call with enabled false logs nothing.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void logMethod(boolean enabled, String tag, String method) {
        if (enabled) {
            Log.d(tag, method);
        }
    }

    public static void logParameter(boolean enabled, String tag, String method, String name, Object value) {
        if (enabled) {
            Log.d(tag, method + ": " + name + "=" + value);
        }
    }

    public static void log(boolean enabled, String tag, String method, String name, Object value) {
        logParameter(enabled, tag, method, name, value);
    }

    /** Each parameter is a pair of a name and its value, written as the pair writes itself. */
    public static void logParameters(boolean enabled, String tag, String method, Object... parameters) {
        if (enabled) {
            StringBuilder builder = new StringBuilder(method).append(':');
            for (Object parameter : parameters) {
                builder.append(' ').append(parameter);
            }
            Log.d(tag, builder.toString());
        }
    }

    /** Logs a message of a device session at a level: 1 error, 2 info, 3 and above debug. */
    public static void print(Object source, String message, int level) {
        String tag = source == null ? "DebugLog" : source.getClass().getSimpleName();
        if (level <= 1) {
            Log.e(tag, message);
        } else if (level == 2) {
            Log.i(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
