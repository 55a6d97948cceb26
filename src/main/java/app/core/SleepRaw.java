package app.core;

/**
 * One raw sleep sample of the band: its time and the sleep state the band gave for it.
 */
public class SleepRaw {
    public final long time;
    public final int sleep;

    public SleepRaw(long time, int sleep) {
        this.time = time;
        this.sleep = sleep;
    }
}
