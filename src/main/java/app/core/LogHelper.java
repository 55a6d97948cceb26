/*
 * Logging entry points with empty bodies, so calling them has no effect.
 */
package app.core;

public class LogHelper {
    public static void logInfo(String tag, String methodName, final Object... objs) {
        // Intentionally empty.
    }

    public static void logError(String tag, final Throwable e, String methodName, final Object... objs) {
        // Intentionally empty.
    }
}
