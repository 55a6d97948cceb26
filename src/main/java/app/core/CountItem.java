package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The step rate card of a workout (steps per minute).
 */
public class CountItem extends SportData<Integer> {
    public CountItem(long timestamp, int rate) {
        super(SportDataType.StepRate, timestamp, new Integer[]{rate}, 0);
    }
}
