/*
 * Writes log lines tagged "FileDownloader." plus a class's simple name. All level helpers go
 * through logAtWithThrowable, which drops messages below WARN unless debugEnabled is set.
 */
package app.core;

import android.util.Log;

public class FileDownloaderLog {

    /**
     * While false, only WARN and ERROR messages are written.
     */
    public static boolean debugEnabled = false;

    public static void logAt(int level, Object tagProvider, String msg, Object... args) {
        logAtWithThrowable(level, tagProvider, null, msg, args);
    }

    public static void logAtWithThrowable(int level, Object tagProvider, Throwable t, String msg, Object... args) {
        // Android levels rise from VERBOSE 2 to ERROR 6, so DEBUG (3) prints only when
        // debugEnabled is true.
        if ((level >= Log.WARN || debugEnabled)) {
            int priority = level;
            Log.println(priority, tagFor(tagProvider), LogFormat.format(msg, args));
            if (t != null) {
                // The stack trace goes to standard error through printStackTrace, not through Log
                // with the tag.
                t.printStackTrace();
            }
        }
    }

    public static void debug(Object tagProvider, String msg, Object... args) {
        logAt(Log.DEBUG, tagProvider, msg, args);
    }

    public static void error(Object tagProvider, String msg, Object... args) {
        logAt(Log.ERROR, tagProvider, msg, args);
    }

    public static void errorWithThrowable(Object tagProvider, Throwable t, String msg, Object... args) {
        logAtWithThrowable(Log.ERROR, tagProvider, t, msg, args);
    }

    public static void info(Object tagProvider, String msg, Object... args) {
        logAt(Log.INFO, tagProvider, msg, args);
    }

    /**
     * Accepts a Class or any instance, e.g. Foo.class and new Foo() both give
     * "FileDownloader.Foo"; a null provider throws NullPointerException at getClass.
     */
    public static String tagFor(Object tagProvider) {
        Class clazz;
        if (tagProvider instanceof Class) {
            clazz = (Class) tagProvider;
        } else {
            clazz = tagProvider.getClass();
        }
        return "FileDownloader." + clazz.getSimpleName();
    }

    public static void verbose(Object tagProvider, String msg, Object... args) {
        logAt(Log.VERBOSE, tagProvider, msg, args);
    }

    public static void warn(Object tagProvider, String msg, Object... args) {
        logAt(Log.WARN, tagProvider, msg, args);
    }
}
