/*
 * Static accessors over the app's default SharedPreferences, fetched from AppContext on every
 * call: per-device location text and save time, a stored version code, and source and target
 * language names and codes for a picker. Writes use apply(), so they are queued to disk in the
 * background while the in-memory value is visible to reads at once.
 */
package app.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    /**
     * Reads the single key "location_info", not one of the per-device keys, and returns null when
     * it was never stored.
     */
    public static String getLocationInfo() {
        return getPrefs().getString("location_info", null);
    }

    public static void saveLocation(String deviceId, String info) {
        // The key is the device id plus a suffix, so each device keeps its own entry; a null id
        // gives a key starting with "null".
        String key = deviceId + "_latest_ticpod_location";
        getPrefs().edit().putString(key, info).apply();
    }

    public static void saveLocationTime(String deviceId) {
        String key = deviceId + "_latest_ticpod_location_time";
        getPrefs().edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public static int getVersionCode() {
        return getPrefs().getInt("key_version_code", -1);
    }

    public static String getFromLang() {
        return getPrefs().getString("key_pick_from_lang", "Chinese");
    }

    public static void setFromLang(String lang) {
        getPrefs().edit().putString("key_pick_from_lang", lang).apply();
    }

    public static String getFromLangCode() {
        return getPrefs().getString("key_pick_from_lang_code", "zh-CN");
    }

    public static void setFromLangCode(String code) {
        getPrefs().edit().putString("key_pick_from_lang_code", code).apply();
    }

    public static String getToLang() {
        return getPrefs().getString("key_pick_to_lang", "English");
    }

    public static void setToLang(String lang) {
        getPrefs().edit().putString("key_pick_to_lang", lang).apply();
    }

    public static String getToLangCode() {
        return getPrefs().getString("key_pick_to_lang_code", "en-US");
    }

    public static void setToLangCode(String code) {
        getPrefs().edit().putString("key_pick_to_lang_code", code).apply();
    }

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }
}
