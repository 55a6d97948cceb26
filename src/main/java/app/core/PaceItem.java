package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The average pace card of a workout (seconds per distance unit).
 */
public class PaceItem extends SportData<Float> {
    public PaceItem(long timestamp, float pace) {
        super(SportDataType.Pace, timestamp, new Float[]{pace}, 2);
    }
}
