package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * One record of a workout: its kind of data and the time it was taken.
 */
public class SportRecord {
    public final SportDataType type;
    public final long timestamp;

    /** A workout of the user's history: its sport, time span, length, calories and source. */
    public String sportId;
    public String name;
    public com.torsazo.health.common.data.pojo.SportType sportType;
    public long startTime;
    public long endTime;
    public long duration;
    public String source;
    public float calories;

    public SportRecord(SportDataType type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    public float getCalories() {
        return calories;
    }
}
