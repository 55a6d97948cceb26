package app.core;

/**
 * The app's log under the name LogUtil: the same lines as Logger2, whose methods it carries, plus
 * a logger bound to one tag.
 */
public class LogUtil extends Logger2 {

    public static void errorWithMessage(String tag, Throwable throwable, String message, Object... args) {
        error(tag, throwable, message, args);
    }

    public static TagLogger tag(String tag) {
        return new TagLogger(tag);
    }

    /** Writes every line under one tag. */
    public static final class TagLogger {
        private final String mTag;

        TagLogger(String tag) {
            mTag = tag;
        }

        public void log(String message, Object... args) {
            Logger2.log(mTag, message, args);
        }
    }
}
