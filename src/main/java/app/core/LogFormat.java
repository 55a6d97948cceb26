package app.core;

import java.util.Locale;

/**
 * Formats log messages the same way in every locale.
 */
public final class LogFormat {

    private LogFormat() {
    }

    public static String format(String msg, Object... args) {
        return String.format(Locale.ENGLISH, msg, args);
    }
}
