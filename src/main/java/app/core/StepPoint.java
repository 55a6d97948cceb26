package app.core;

/**
 * The steps counted in one span of a day (time is the span's start, epoch milliseconds).
 */
public class StepPoint {
    public long time;
    public int count;

    public StepPoint(long time, int count) {
        this.time = time;
        this.count = count;
    }
}
