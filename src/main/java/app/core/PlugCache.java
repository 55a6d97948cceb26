package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * JSON the plug screens keep between runs: the account's room and zone lists, and the
 * daylight-saving rule of each time zone asked for.
 */
public class PlugCache {
    private static final String PREFS = "plug_cache";

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getTimeRule(String timeZoneId) {
        return prefs().getString("time_rule_" + timeZoneId, null);
    }

    public static void saveTimeRule(String timeZoneId, String json) {
        prefs().edit().putString("time_rule_" + timeZoneId, json).apply();
    }

    public static String getRoomList() {
        return prefs().getString("room_list", null);
    }

    public static void saveRoomList(String json) {
        prefs().edit().putString("room_list", json).apply();
    }

    public static String getZoneList() {
        return prefs().getString("zone_list", null);
    }

    public static void saveZoneList(String json) {
        prefs().edit().putString("zone_list", json).apply();
    }
}
