package app.core;

/**
 * One heart rate reading of a workout: timeOffset is milliseconds since the workout started and
 * heartRate the rate in beats per minute.
 */
public class HeartRateSample {
    public long timeOffset;
    public float heartRate;

    public HeartRateSample(long timeOffset, float heartRate) {
        this.timeOffset = timeOffset;
        this.heartRate = heartRate;
    }
}
