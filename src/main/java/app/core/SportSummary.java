package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;
import com.torsazo.health.common.data.pojo.SportType;

/**
 * The totals of one workout as its detail page shows them. -1 marks a distance, elevation, total
 * steps or count that the workout did not record.
 */
public class SportSummary {
    public SportType sportType;
    // Milliseconds.
    public long duration;
    public int distance;
    public int steps;
    public float elevation;
    public int totalSteps;
    public int count;
    public int splits;
    public int trips;
    public float poolLength;
    public int strokes;
    public float extraFirst;
    public float extraSecond;
    public float extraThird;
    public float extraFourth;
    // -1 when the workout has no score.
    public float aiScore;
    public int averageHeartRate;
    /** When the workout started, ms. */
    public long startTime;
    public float calories;
    /** What the lite watch's detail page shows first for an outdoor workout, and its amount. */
    public SportDataType primaryDataType = SportDataType.Distance;
    public float primaryAmount;
    /** How much of the workout's goal was done, 0 to 100. */
    public float percent;

    public float getPercent() {
        return percent;
    }
}
