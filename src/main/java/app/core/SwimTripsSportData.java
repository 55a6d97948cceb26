/*
 * Holds one swim-trips count as a single Float at a base time. Precision is 2 unless another is
 * given, and getSwimTrips unboxes values[0].
 */
package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

public class SwimTripsSportData extends SportData<Float> {

    public SwimTripsSportData(long baseTime, float trips) {
        this(baseTime, 2, trips);
    }

    public float getSwimTrips() {
        return values[0];
    }

    public SwimTripsSportData(long baseTime, int precision, float trips) {
        super(SportDataType.SwimTrips, baseTime, new Float[]{trips}, precision);
    }
}
