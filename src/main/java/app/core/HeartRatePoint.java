package app.core;

/**
 * One heart rate reading of a day: its time (epoch milliseconds) and rate in beats per minute.
 */
public class HeartRatePoint {
    public long time;
    public int rate;

    public HeartRatePoint(long time, int rate) {
        this.time = time;
        this.rate = rate;
    }
}
