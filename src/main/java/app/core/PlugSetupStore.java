package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the user chose for the plug being set up: its name, its icon and its time zone. The last
 * step sends them to the cloud once the plug has joined the account.
 */
public class PlugSetupStore {
    private static final String PREFS = "plug_setup";

    static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setName(String name) {
        prefs().edit().putString("name", name).apply();
    }

    public static String getName() {
        return prefs().getString("name", null);
    }

    /** The icon is the device's display type. */
    public static void setIcon(String displayType) {
        prefs().edit().putString("icon", displayType).apply();
    }

    public static String getIcon() {
        return prefs().getString("icon", null);
    }

    public static void setTimeZone(String timeZoneId) {
        prefs().edit().putString("time_zone", timeZoneId).apply();
    }

    /** The chosen time zone, or the phone's when none was chosen. */
    public static String getTimeZone() {
        return prefs().getString("time_zone", java.util.TimeZone.getDefault().getID());
    }
}
