package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The cadence card of a workout.
 */
public class CadenceItem extends SportData<Integer> {
    public CadenceItem(long timestamp, int cadence) {
        super(SportDataType.Cadence, timestamp, new Integer[]{cadence}, 0);
    }
}
