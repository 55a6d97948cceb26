/*
 * Static logging helpers. log and printLog turn a level number into an android.util.Log priority
 * and take the tag from the source's class; warnf logs at WARN and logWithStack at ERROR, both
 * with a tag the caller gives. All of these pass through Logger2.print. reset() and finish() share
 * one static start time, so only one timing can run at a time.
 */
package app.core;

import android.util.Log;

/**
 * Static log facade of the device and sync code. Works as {@link Logger2}; the level-numbered
 * methods take 1 = error, 2 = info, 3 = debug and use the source's class name as the tag.
 */
public class Logger3 extends Logger2 {

    /**
     * Elapsed-realtime milliseconds of the last reset(). It is 0 until the first call, so finish()
     * before any reset() logs the time since boot.
     */
    private static long startTime;

    public static boolean isDebuggable() {
        return Logger2.isDebuggable();
    }

    /**
     * Starts timing a step; {@link #finish()} logs the time since then.
     */
    public static void reset() {
        startTime = android.os.SystemClock.elapsedRealtime();
    }

    public static void finish() {
        Log.i("Logger3", "finished in " + (android.os.SystemClock.elapsedRealtime() - startTime) + " ms");
    }

    public static void log(Object source, String message, int level) {
        Logger2.print(priority(level), tagOf(source), null, message, null);
    }

    public static void printLog(Object source, String message, int level) {
        log(source, message, level);
    }

    static int priority(int level) {
        // Any level other than 1 or 2, such as 0 or 5, logs at DEBUG.
        switch (level) {
            case 1:
                return Log.ERROR;
            case 2:
                return Log.INFO;
            default:
                return Log.DEBUG;
        }
    }

    static String tagOf(Object source) {
        if (source == null) {
            return "Logger3";
        }
        // A Class argument names itself, so static code can pass Foo.class and get the tag "Foo".
        // An instance gives its runtime class.
        Class<?> type = source instanceof Class ? (Class<?>) source : source.getClass();
        return type.getSimpleName();
    }

    public static void warnf(String tag, String message, Object... args) {
        Logger2.print(Log.WARN, tag, null, message, args);
    }

    public static void warnf(String tag, Throwable throwable) {
        Logger2.print(Log.WARN, tag, throwable, "", new Object[0]);
    }

    public static void warnf(String tag, Throwable throwable, String message, Object... args) {
        Logger2.print(Log.WARN, tag, throwable, message, args);
    }

    public static void logWithStack(String tag, String message, Object... args) {
        Logger2.print(Log.ERROR, tag, null, message, args);
    }

    public static void logWithStack(String tag, Throwable throwable) {
        Logger2.print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void logWithStack(String tag, Throwable throwable, String message, Object... args) {
        Logger2.print(Log.ERROR, tag, throwable, message, args);
    }

}
