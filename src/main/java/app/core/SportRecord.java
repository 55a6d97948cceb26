package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * One record of a workout: its kind of data and the time it was taken.
 */
public class SportRecord {
    public final SportDataType type;
    public final long timestamp;

    public SportRecord(SportDataType type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }
}
