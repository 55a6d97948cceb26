/*
 * Writes each message at a given level under a tag to the Android log, when the static
 * logcatEnabled switch is on, and forwards it to every non-null sink in the shared static loggers
 * array. The level helpers pick a level or format text and then call log. An instance built with
 * enabled false drops everything.
 */
package app.core;

import android.util.Log;

public class AppLogger implements LogSink {
    /**
     * Swapped as a whole array; log reads it once into a local, so a concurrent swap cannot change
     * the loop partway through.
     */
    public static volatile LogSink[] loggers = new LogSink[0];
    public static volatile boolean logcatEnabled = true;

    public final String tag;
    public final boolean enabled;

    public AppLogger(String tag) {
        this(tag, true);
    }

    public AppLogger(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    @Override
    public void log(int level, String tag, String message, Throwable throwable) {
        if (!enabled) {
            return;
        }

        if (logcatEnabled) {
            // A throwable's stack trace follows the message after a newline; sinks below get
            // message and throwable separately.
            Log.println(level, tag, message + (throwable == null ? "" : "\n" + Log.getStackTraceString(throwable)));
        }

        LogSink[] loggers = AppLogger.loggers;
        if (loggers.length > 0) {
            for (LogSink logSink : loggers) {
                if (logSink != null) {
                    logSink.log(level, tag, message, throwable);
                }
            }
        }
    }

    public void debug(String message) {
        log(Log.DEBUG, tag, message, null);
    }

    public void debugFormat(String format, Object... args) {
        // String.format throws when the format and args do not match, before anything is logged.
        log(Log.DEBUG, tag, String.format(format, args), null);
    }

    public void error(String message) {
        log(Log.ERROR, tag, message, null);
    }

    public void errorFormat(String format, Object... args) {
        log(Log.ERROR, tag, String.format(format, args), null);
    }

    public void errorThrowable(Throwable throwable) {
        String message = throwable.getMessage();
        // A throwable with no message still logs, under a fixed placeholder text.
        if (message == null) {
            message = "empty message";
        }
        log(Log.ERROR, tag, message, throwable);
    }

    public void errorThrowableFormat(Throwable throwable, String format, Object... args) {
        log(Log.ERROR, tag, String.format(format, args), throwable);
    }

    public void info(String message) {
        log(Log.INFO, tag, message, null);
    }

    public void infoFormat(String format, Object... args) {
        log(Log.INFO, tag, String.format(format, args), null);
    }

    public void warn(String message) {
        log(Log.WARN, tag, message, null);
    }

    public void warnFormat(String format, Object... args) {
        log(Log.WARN, tag, String.format(format, args), null);
    }

    public void warnThrowableFormat(Throwable throwable, String format, Object... args) {
        log(Log.WARN, tag, String.format(format, args), throwable);
    }
}
