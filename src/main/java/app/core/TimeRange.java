package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * A workout record that spans a time range.
 */
public class TimeRange {
    public final SportDataType type;
    public final long startTime;
    public final long endTime;

    public TimeRange(SportDataType type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
