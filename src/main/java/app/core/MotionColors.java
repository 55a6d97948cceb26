/*
 * Maps a sleep stage to a colour resource and resolves that resource through the context.
 */
package app.core;

import android.content.Context;

import com.torsazo.companion.R;
import com.torsazo.health.common.data.pojo.MotionType;

/**
 * The colour of each sleep stage in the sleep charts.
 */
public final class MotionColors {
    private MotionColors() {
    }

    /**
     * Returns a resolved colour value, not a resource id.
     */
    public static int getColor(Context context, MotionType type) {
        int res;
        switch (type) {
            case Rem:
                res = R.color.sleep_rem;
                break;
            case LightSleep:
                res = R.color.sleep_light;
                break;
            case DeepSleep:
                res = R.color.sleep_deep;
                break;
            // Any stage other than REM, light and deep sleep, awake included, gets the awake
            // colour.
            default:
                res = R.color.sleep_awake;
                break;
        }
        return context.getResources().getColor(res);
    }
}
