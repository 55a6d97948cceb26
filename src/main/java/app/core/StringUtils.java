package app.core;

import java.util.Locale;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Formats with the US locale, so that digits stay ASCII whatever the device language.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
