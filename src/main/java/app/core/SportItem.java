/*
 * Holds one recorded sport session. Id, type, name, start and stop times, duration and completion
 * percentage are fixed at construction, while distance, calorie and source can still be written
 * afterwards. As a DatedItem, it reports its start time as its date.
 */
package app.core;

import com.torsazo.health.common.data.pojo.SportType;

import java.util.Date;

public class SportItem extends DatedItem {

    public final String sportId;
    public final SportType sportType;
    public final String sportName;
    public final Date startTime;
    public final Date stopTime;
    public final long duration;
    public final int percentCompletion;
    /**
     * Neither constructor sets these, so they hold 0, 0.0 and null until assigned.
     */
    public int distance;
    public float calorie;
    public String source;

    public SportItem(String sportId,
                     SportType sportType, Date startTime, Date stopTime,
                     long duration, int percentCompletion) {
        // Delegates with a null sportName, so items built this way have no name.
        this(sportId, null, sportType, startTime, stopTime, duration, percentCompletion);
    }

    public SportItem(String sportId, String sportName,
                     SportType sportType, Date startTime, Date stopTime,
                     long duration, int percentCompletion) {
        this.sportId = sportId;
        this.sportName = sportName;
        this.sportType = sportType;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.duration = duration;
        this.percentCompletion = percentCompletion;
    }

    /**
     * Supplies the date for DatedItem from the session's start time.
     */
    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        // Leaves out sportName and source, so two items that differ only in those print the same.
        return "SportItem{" +
                "sportId='" + sportId + '\'' +
                ", sportType=" + sportType +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", duration=" + duration +
                ", percentCompletion=" + percentCompletion +
                ", calorie=" + calorie +
                ", distance=" + distance +
                '}';
    }
}
