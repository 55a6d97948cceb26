package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The average speed card of a workout (distance units per second).
 */
public class SpeedItem extends SportData<Float> {
    public SpeedItem(long timestamp, float speed) {
        super(SportDataType.Speed, timestamp, new Float[]{speed}, 2);
    }
}
