/*
 * Wraps one getLong lookup as a Callable so that an executor can run the read off the calling
 * thread. The file, key and fallback are fixed at construction.
 */
package app.core;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

/**
 * Reads one long value from shared preferences.
 */
public class PrefsLongReader implements Callable<Long> {
    public final SharedPreferences preferences;
    public final String key;
    public final Long defaultValue;

    public PrefsLongReader(SharedPreferences preferences, String key, Long defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public Long call() {
        // defaultValue is unboxed for getLong, so it must not be null.
        return preferences.getLong(key, defaultValue);
    }
}
