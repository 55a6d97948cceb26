/*
 * Static helpers over the private "tickids_settings" preferences file. When a key is absent, reads
 * return fixed defaults: "release", an empty string, -1, or false for the guide flag. Writes use
 * apply, which saves to disk asynchronously, but a read right after a write in the same process
 * already sees the new value.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class TickidsPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("tickids_settings", Context.MODE_PRIVATE);
    }

    public static String getStringOrRelease(String key, Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(key, "release");
    }

    public static String getStringOrEmpty(String key, Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(key, "");
    }

    public static int getInt(String key, Context context) {
        SharedPreferences prefs = getPrefs(context);
        // -1 is returned when the key is absent, so it cannot be told apart from a stored -1.
        return prefs.getInt(key, -1);
    }

    public static boolean isGuideShown(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("SHOW_GUIDE_FOR_KIDS", false);
    }

    /**
     * Stores under SHOW_GUIDE_FOR_KIDS, the same key that isGuideShown reads.
     */
    public static void setGuideShown(Context context, boolean guideShown) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SHOW_GUIDE_FOR_KIDS", guideShown);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Writes exactly as putString does, with the same argument order.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
