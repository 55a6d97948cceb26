package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The workout's length card; the value is the length in milliseconds.
 */
public class DurationItem extends SportData<Long> {
    public DurationItem(long duration) {
        super(SportDataType.Duration, duration, new Long[]{duration}, 0);
    }
}
