package app.core;

import java.util.Locale;

/**
 * A list of locales in order of preference.
 */
public interface LocaleSource {
    Locale get(int index);
}
