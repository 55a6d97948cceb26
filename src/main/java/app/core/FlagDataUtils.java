/*
 * Reads a Long flag from SharedPreferences through a PrefsLongReader run by TaskUtils.execute,
 * returning the default and logging a warning on any exception.
 */
package app.core;

import android.content.SharedPreferences;
import android.util.Log;

public final class FlagDataUtils extends TypedFlag<Long> {
    public static Long readFlag(SharedPreferences sharedPreferences, String key, Long defaultValue) {
        try {
            return TaskUtils.execute(new PrefsLongReader(sharedPreferences, key, defaultValue));
        } catch (Exception e) {
            // A null message becomes the text null, so only an empty message drops the suffix.
            String message = String.valueOf(e.getMessage());
            Log.w("FlagDataUtils", message.length() != 0 ? "Flag value not available, returning default: ".concat(message) : new String("Flag value not available, returning default: "));
            return defaultValue;
        }
    }
}
