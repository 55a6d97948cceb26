package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The swum distance card (pool length times trips).
 */
public class SwimDistanceItem extends SportData<Float> {
    public SwimDistanceItem(long timestamp, float distance) {
        super(SportDataType.SwimDistance, timestamp, new Float[]{distance}, 2);
    }
}
