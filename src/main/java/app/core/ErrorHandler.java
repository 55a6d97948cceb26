package app.core;

import android.util.Log;

/**
 * The shared handler for exceptions that scheduled tasks throw: it logs them, so they don't reach
 * the thread that ran the task.
 */
public final class ErrorHandler {
    public static void onError(Exception e) {
        Log.e("ErrorHandler", "task failed", e);
    }
}
