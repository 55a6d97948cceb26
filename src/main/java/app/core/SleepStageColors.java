package app.core;

import android.content.Context;

import com.torsazo.health.common.data.pojo.MotionType;
import com.torsazo.sleep.data.pojo.SleepRecord.TimeType;

/**
 * The colour of each span of a night in the sleep detail list: the stages take their chart colour,
 * the other spans (in bed, asleep, falling asleep) the light-sleep colour.
 */
public final class SleepStageColors {
    private SleepStageColors() {
    }

    public static int getColor(Context context, TimeType type) {
        switch (type) {
            case Awake:
                return MotionColors.getColor(context, MotionType.Awake);
            case Rem:
                return MotionColors.getColor(context, MotionType.Rem);
            case DeepSleep:
                return MotionColors.getColor(context, MotionType.DeepSleep);
            default:
                return MotionColors.getColor(context, MotionType.LightSleep);
        }
    }
}
