package app.core;

/**
 * One point of a time series; a timestamp of 0 or less marks a point without a time.
 */
public class SeriesPoint {
    public long timestamp;
    /** A progress reading (1.0 and up once under way) and what came with it. */
    public float progress;
    public Object payload;
}
