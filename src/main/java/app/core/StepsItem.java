package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The steps card of a workout.
 */
public class StepsItem extends SportData<Integer> {
    public StepsItem(long timestamp, int steps) {
        super(SportDataType.Steps, timestamp, new Integer[]{steps}, 0);
    }
}
