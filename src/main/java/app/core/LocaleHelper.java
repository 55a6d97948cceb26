package app.core;

import java.util.Locale;

/**
 * The device language for request headers.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }
}
