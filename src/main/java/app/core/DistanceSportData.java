/*
 * Holds one distance reading as a single Float at a base time. Precision is 2 unless another is
 * given, and getDistance unboxes values[0].
 */
package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

public class DistanceSportData extends SportData<Float> {

    public DistanceSportData(long baseTime, float distance) {
        this(baseTime, 2, distance);
    }

    public float getDistance() {
        return values[0];
    }

    public DistanceSportData(long baseTime, int precision, float distance) {
        super(SportDataType.Distance, baseTime, new Float[]{distance}, precision);
    }
}
