package app.core;

import android.content.Context;

/**
 * Which functions the bound lite watch reports it supports: four bit masks as the watch last
 * reported them (none until it does).
 */
public final class FeatureSupport {

    private static final String PREFS = "watch_lite_functions";

    private FeatureSupport() {
    }

    private static boolean has(Context context, String key, int flag) {
        int mask = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
        return (mask & flag) != 0;
    }

    public static boolean isFunctionSupported(Context context, int flag) {
        return has(context, "function", flag);
    }

    public static boolean isFunction2Supported(Context context, int flag) {
        return has(context, "function2", flag);
    }

    public static boolean isFunction3Supported(Context context, int flag) {
        return has(context, "function3", flag);
    }

    public static boolean isFunction4Supported(Context context, int flag) {
        return has(context, "function4", flag);
    }
}
