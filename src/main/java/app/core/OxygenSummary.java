package app.core;

import java.util.List;

/**
 * The blood oxygen readings of a page and their statistics: the day data the chart draws (samples,
 * lowest and highest value and their indexes), plus the average, the page's start (epoch
 * milliseconds) and the last reading.
 */
public class OxygenSummary extends BloodOxygenDayData {
    public final int average;
    public final long startTime;
    public final int latest;

    public OxygenSummary(int average, int min, int max, int minPos, int maxPos, long startTime,
                         List<BloodOxygenSample> points, int latest) {
        this.average = average;
        this.minValue = min;
        this.maxValue = max;
        this.minIndex = minPos;
        this.maxIndex = maxPos;
        this.startTime = startTime;
        this.samples = points;
        this.latest = latest;
    }
}
