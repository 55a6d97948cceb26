package app.core;

/**
 * One blood oxygen reading of a day page: when it was taken (epoch milliseconds) and its value in
 * percent.
 */
public class OxygenPoint {
    public final long time;
    public final int value;

    public OxygenPoint(long time, int value) {
        this.time = time;
        this.value = value;
    }
}
