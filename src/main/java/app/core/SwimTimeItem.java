package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The swim time card, which stands where the swim pace card was.
 */
public class SwimTimeItem extends SportData<Float> {
    public SwimTimeItem(long timestamp, float time) {
        super(SportDataType.SwimTime, timestamp, new Float[]{time}, 2);
    }
}
