package app.core;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

// Callable that reads a long preference using the captured key and default value.
public final class PreferenceLongReader implements Callable {
    public SharedPreferences preferences;
    public String key;
    public Long defaultValue;

    public PreferenceLongReader(SharedPreferences preferences, String key, Long defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() throws Exception {
        // The read happens when call() runs, not at construction. A null defaultValue throws
        // NullPointerException here.
        return Long.valueOf(preferences.getLong(key, defaultValue.longValue()));
    }
}
