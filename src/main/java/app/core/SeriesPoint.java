package app.core;

/**
 * One point of a time series; a timestamp of 0 or less marks a point without a time.
 */
public class SeriesPoint {
    public long timestamp;
}
