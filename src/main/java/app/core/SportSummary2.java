package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * What the sport detail screen works out from a workout's samples (HeartRateAnalyser): the
 * heart-rate chart's ranges, highlight and peak, and the pace, speed and stride figures.
 */
public class SportSummary2 {
    /** Start/end sample index pairs of the stretches below the warm-up zone. */
    public List<Integer> heartRateLow = new ArrayList<>();
    /** Start/end sample index pairs of the stretches in the danger zone. */
    public List<Integer> heartRateHigh = new ArrayList<>();
    /** Index of the highest sample, highlighted on the chart. */
    public int heartRateAverage;
    /** The highest heart rate, shown above the highlighted sample. */
    public int calories;
    public float distance;
    public int lapCount;
    /** Laps a minute, shown beside the lap count. */
    public int averageLapCount;
    public int cadence;
    public float stepLength;
    public int stepRate;
    public float fastestPace;
    public float averagePace;
    public float minSpeed;
    public float maxSpeed;
    public float averageSpeed;
}
