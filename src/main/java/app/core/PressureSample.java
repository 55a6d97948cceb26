package app.core;

import android.graphics.Path;

/**
 * One stress reading of a day: its time, its value from 0 to 100 and its half-hour column (0 to
 * 47). When the readings of a column are merged, value holds the lowest and maxValue the highest.
 * path is the chart's bar, set by PressureChartView.layoutChart.
 */
public class PressureSample {
    public long time;
    public float value;
    public float maxValue;
    public int index;
    public Path path;

    public PressureSample(long time, float value, int index) {
        this.time = time;
        this.value = value;
        this.index = index;
    }

    public float getValue() {
        return value;
    }
}
