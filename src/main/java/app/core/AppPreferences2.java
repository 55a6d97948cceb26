/*
 * Reads stored settings through the context from AppContext.get(). The default preferences hold
 * the version code (-1 when absent) and the Gaia log flag (false when absent), and the private
 * "account_info" file holds the wwid (null when absent).
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences2 {
    public static SharedPreferences getDefaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
    }

    public static SharedPreferences getAccountPrefs() {
        return AppContext.get().getSharedPreferences("account_info", Context.MODE_PRIVATE);
    }

    public static int getVersionCode() {
        return getDefaultPrefs().getInt("key_version_code", -1);
    }

    public static String getWwid() {
        return getAccountPrefs().getString("key_wwid", null);
    }

    public static boolean isGaiaLogEnabled() {
        return getDefaultPrefs().getBoolean("key_enable_gaia_log", false);
    }
}
