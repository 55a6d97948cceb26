package app.core;

/**
 * One blood oxygen reading: its time (epoch milliseconds) and saturation in percent.
 */
public class BloodOxygenSample {
    public long time;
    public int value;

    public BloodOxygenSample(long time, int value) {
        this.time = time;
        this.value = value;
    }
}
