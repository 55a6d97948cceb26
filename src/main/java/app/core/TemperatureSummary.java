package app.core;

import java.util.List;

/**
 * The temperature readings of a page in time order and the statistics of the valid ones. minPos
 * and maxPos are indexes into points; startTime is the page's start (epoch milliseconds).
 */
public class TemperatureSummary {
    public final float average;
    public final float min;
    public final float max;
    public final int minPos;
    public final int maxPos;
    public final long startTime;
    public final List<TemperaturePoint> points;

    public TemperatureSummary(float average, float min, float max, int minPos, int maxPos,
                              long startTime, List<TemperaturePoint> points) {
        this.average = average;
        this.min = min;
        this.max = max;
        this.minPos = minPos;
        this.maxPos = maxPos;
        this.startTime = startTime;
        this.points = points;
    }
}
