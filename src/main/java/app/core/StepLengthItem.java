package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The step length card of a workout, shown with the given number of decimals.
 */
public class StepLengthItem extends SportData<Float> {
    public StepLengthItem(long timestamp, int precision, float length) {
        super(SportDataType.StepLength, timestamp, new Float[]{length}, precision);
    }
}
