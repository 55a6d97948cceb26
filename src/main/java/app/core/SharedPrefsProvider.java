/*
 * Caches one SharedPreferences in a static field. It creates the instance on first request by
 * running a PrefsCallable through CallableRunner under a class-wide lock.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsProvider {
    public static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context) throws Exception {
        // The lock on the SharedPreferences class object makes check-and-create atomic across
        // threads. Later calls return the cached instance and ignore their context. If
        // CallableRunner throws, the field stays null, so the next call tries again.
        synchronized (SharedPreferences.class) {
            if ((preferences != null)) {
            } else {
                preferences = CallableRunner.call(new PrefsCallable(context));
            }
            return preferences;
        }
    }
}
