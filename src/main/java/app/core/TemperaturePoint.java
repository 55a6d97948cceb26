package app.core;

/**
 * One body temperature reading: when it was taken (epoch milliseconds) and its value; a value of
 * 0 or less marks a missing reading.
 */
public class TemperaturePoint {
    public final long time;
    public final float value;

    public TemperaturePoint(long time, float value) {
        this.time = time;
        this.value = value;
    }
}
