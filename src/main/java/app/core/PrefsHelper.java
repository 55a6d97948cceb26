package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads a named private preferences file.
 */
public final class PrefsHelper {
    public final SharedPreferences preferences;

    public PrefsHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PrefsHelper get(Context context, String name) {
        return new PrefsHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Returns the stored value, or defValue when the key has none.
     */
    public Boolean getBoolean(String key, Boolean defValue) {
        return preferences.contains(key) ? Boolean.valueOf(preferences.getBoolean(key, false)) : defValue;
    }
}
