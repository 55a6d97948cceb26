package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The climb card of a workout, in metres.
 */
public class ElevationItem extends SportData<Float> {
    public ElevationItem(long timestamp, float elevation) {
        super(SportDataType.Elevation, timestamp, new Float[]{elevation}, 2);
    }
}
