package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's body and goal values the lite watch is sent with its health settings, and whether
 * the health data waits for a refresh.
 */
public final class HealthPrefs {

    private static final String PREFS = "watch_lite_health";

    private HealthPrefs() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setPendingRefresh(boolean pending) {
        prefs().edit().putBoolean("pending_refresh", pending).apply();
    }

    public static boolean isSportTargetOn() {
        return prefs().getBoolean("sport_target_on", false);
    }

    public static int getStepGoal() {
        return prefs().getInt("step_goal", 10000);
    }

    /**
     * In centimetres.
     */
    public static int getHeight() {
        return prefs().getInt("height", 170);
    }

    /**
     * In kilograms.
     */
    public static int getWeight() {
        return prefs().getInt("weight", 60);
    }
}
