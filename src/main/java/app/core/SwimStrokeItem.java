package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The strokes per trip card of a swim.
 */
public class SwimStrokeItem extends SportData<Float> {
    public SwimStrokeItem(long timestamp, float strokes) {
        super(SportDataType.SwimStroke, timestamp, new Float[]{strokes}, 2);
    }
}
