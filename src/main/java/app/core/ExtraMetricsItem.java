package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The extra metrics card of a workout; slot 0 is a filler, slots 1 to 4 are the values that
 * WorkoutFormatter.getLabel names.
 */
public class ExtraMetricsItem extends SportData<Float> {
    public ExtraMetricsItem(long timestamp, Float[] values) {
        super(SportDataType.ExtraMetrics, timestamp, values);
    }
}
