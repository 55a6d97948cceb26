package app.core;

import android.util.Log;

/**
 * Static log facade; works as {@link Logger2}. {@link #forTag} and {@link #tag} give a logger bound
 * to one tag.
 */
public class Logger extends Logger2 {

    public static Tagged forTag(String tag) {
        return new Tagged(tag);
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static void errorWithMessage(String tag, String message, Object... args) {
        Logger2.print(Log.ERROR, tag, null, message, args);
    }

    public static void errorWithMessage(String tag, Throwable throwable) {
        Logger2.print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void errorWithMessage(String tag, Throwable throwable, String message, Object... args) {
        Logger2.print(Log.ERROR, tag, throwable, message, args);
    }

    /**
     * A logger bound to one tag; the message may be a format for the arguments after it.
     */
    public static class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void verbose(String message, Object... args) {
            Logger2.print(Log.VERBOSE, tag, null, message, args);
        }

        public void debug(String message, Object... args) {
            Logger2.print(Log.DEBUG, tag, null, message, args);
        }

        public void info(String message, Object... args) {
            Logger2.print(Log.INFO, tag, null, message, args);
        }

        public void log(String message, Object... args) {
            Logger2.print(Log.INFO, tag, null, message, args);
        }

        public void warn(String message, Object... args) {
            Logger2.print(Log.WARN, tag, null, message, args);
        }

        public void error(Throwable throwable, String message, Object... args) {
            Logger2.print(Log.ERROR, tag, throwable, message, args);
        }
    }
}
