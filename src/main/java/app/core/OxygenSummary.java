package app.core;

import java.util.List;

/**
 * The blood oxygen readings of a page and their statistics. minPos and maxPos are indexes into
 * points; startTime is the page's start (epoch milliseconds); latest is the last reading.
 */
public class OxygenSummary {
    public final int average;
    public final int min;
    public final int max;
    public final int minPos;
    public final int maxPos;
    public final long startTime;
    public final List<OxygenPoint> points;
    public final int latest;

    public OxygenSummary(int average, int min, int max, int minPos, int maxPos, long startTime,
                         List<OxygenPoint> points, int latest) {
        this.average = average;
        this.min = min;
        this.max = max;
        this.minPos = minPos;
        this.maxPos = maxPos;
        this.startTime = startTime;
        this.points = points;
        this.latest = latest;
    }
}
