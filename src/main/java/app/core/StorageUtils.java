package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last firmware check of the smart-home devices (a FirmwareResponse as JSON), kept for the
 * upgrade list.
 */
public class StorageUtils {
    private static final String PREFS = "smart_home_storage";

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getFirmwareCache() {
        return prefs().getString("firmware_cache", null);
    }

    public static void saveFirmwareCache(String json) {
        prefs().edit().putString("firmware_cache", json).apply();
    }
}
