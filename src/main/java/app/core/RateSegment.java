package app.core;

/**
 * One half-hour column of a noise day page: the time of its first reading, its lowest and highest
 * decibel value and its column index (0 to 47).
 */
public class RateSegment {
    public final long time;
    public final float min;
    public final float max;
    public final int index;

    public RateSegment(long time, float min, float max, int index) {
        this.time = time;
        this.min = min;
        this.max = max;
        this.index = index;
    }
}
