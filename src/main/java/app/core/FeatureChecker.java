package app.core;

import android.content.Context;

/**
 * Whether the paired watch records the extra cycling metrics of a workout. The watch tells it
 * through the "extra_sport_metrics" flag of the prefs "settings"; a watch that never did has no
 * such metrics.
 */
public final class FeatureChecker {
    private FeatureChecker() {
    }

    public static boolean isSupported(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("extra_sport_metrics", false);
    }
}
