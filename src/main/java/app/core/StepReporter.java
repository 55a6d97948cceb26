package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the latest step count the band reported for an account and device, which the band's
 * health side reads back.
 */
public final class StepReporter {
    private static final String PREFS = "band_steps";

    private StepReporter() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void report(String wwid, String deviceId, int steps) {
        Logger2.log("StepReporter", "Steps %s of %s: %s", wwid, deviceId, steps);
        prefs().edit().putInt(wwid + "/" + deviceId, steps).apply();
    }

    public static int getSteps(String wwid, String deviceId) {
        return prefs().getInt(wwid + "/" + deviceId, 0);
    }
}
