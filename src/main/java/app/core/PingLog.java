/*
 * Static logging switches: debug mode prints stack traces and debug messages, and verbose mode
 * logs messages under the configurable tag.
 */
package app.core;

import android.util.Log;

public class PingLog {
    public static boolean verboseEnabled = false;
    public static boolean debugEnabled = false;
    public static String tag = "PING++";

    /**
     * With debug on, only the stack trace is printed; the message is logged only when debug is
     * off, verbose is on, and both the exception and its message are non-null.
     */
    public static void logException(Exception exception) {
        if (debugEnabled) {
            if (exception != null) {
                exception.printStackTrace();
            }
        } else if (verboseEnabled && exception != null && exception.getMessage() != null) {
            Log.d(tag, exception.getMessage());
        }
    }

    public static void logDebug(String logMsg) {
        if (debugEnabled) {
            Log.d("pingpp_debug", logMsg == null ? "null" : logMsg);
        }
    }

    public static void logVerbose(String logMsg) {
        if (verboseEnabled) {
            Log.d(tag, logMsg == null ? "null" : logMsg);
        }
    }
}
