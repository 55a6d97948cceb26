package app.core;

/**
 * The lowest and highest reading of one hour of a day chart. time is the hour's start (epoch
 * milliseconds) and index the hour's number from the chart's start.
 */
public class MinMaxRate {
    public long time;
    public int min;
    public int max;
    public int index;

    public MinMaxRate(long time, int min, int max, int index) {
        this.time = time;
        this.min = min;
        this.max = max;
        this.index = index;
    }
}
