package app.core;

import java.util.List;

/**
 * A day of blood oxygen readings, oldest first, with the lowest and highest value and the indexes
 * of the samples that hold them.
 */
public class BloodOxygenDayData {
    public List<BloodOxygenSample> samples;
    public int minValue;
    public int maxValue;
    public int minIndex;
    public int maxIndex;
}
