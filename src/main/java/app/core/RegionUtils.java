package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Regional settings kept in the "settings" preferences (units, temperature scale, set during the
 * watch setup or by the watch), the developer mode switch kept there too, and the app's region.
 */
public final class RegionUtils {
    private static final String PREFS = "settings";

    private RegionUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** "metric" or "imperial"; metric when nothing is stored. */
    public static String getUnit(Context context) {
        return prefs(context).getString("units", "metric");
    }

    public static boolean isUnitMetric(Context context) {
        return !"imperial".equals(getUnit(context));
    }

    public static boolean isTempCelsius(Context context) {
        return !"fahrenheit".equals(prefs(context).getString("temperature", "celsius"));
    }

    public static boolean isDevelopMode(Context context) {
        return prefs(context).getBoolean("develop_mode", false);
    }

    public static void setDevelopMode(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("develop_mode", enabled).apply();
    }

    /** True when the device is set to a region outside mainland China. */
    public static boolean isOversea() {
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** The listener hears of every change of the regional settings. */
    public static void registerOnSharedPreferenceChangeListener(Context context,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterOnSharedPreferenceChangeListener(Context context,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }
}
