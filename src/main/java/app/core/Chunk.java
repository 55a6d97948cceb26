package app.core;

import android.graphics.LinearGradient;
import android.graphics.Path;

/**
 * High-intensity training minutes of one day (startTime in epoch milliseconds). path and
 * gradient are the day's bar, set by HealthHighIntensityView.
 */
public class Chunk {
    public long startTime;
    public float value;
    public Path path;
    public LinearGradient gradient;

    public Chunk(long startTime, float value) {
        this.startTime = startTime;
        this.value = value;
    }
}
