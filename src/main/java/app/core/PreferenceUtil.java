/*
 * Each method looks up the private preferences file by name through the Context and reads or
 * writes one key, so the class keeps no state of its own. A get returns defValue only when the key
 * is absent. A stored value of another type makes SharedPreferences throw ClassCastException.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of the named SharedPreferences file. Writes are applied in the
 * background.
 */
public final class PreferenceUtil {

    private PreferenceUtil() {
    }

    /**
     * Called anew by every method. MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return prefs(context, name).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        // apply returns before the disk write, but a get made right after already sees the new
        // value because the in-memory map changes at once.
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return prefs(context, name).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return prefs(context, name).getInt(key, defValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return prefs(context, name).getLong(key, defValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }
}
