package app.core;

import java.util.List;

/**
 * A day's stress readings and their summary. samples are the readings in time order;
 * halfHourSamples hold one sample per half-hour column with the column's lowest (value) and
 * highest (maxValue) reading. min, max and average are rounded; minSample and maxSample are the
 * readings that hold the extremes.
 */
public class LocationRecord {
    public long startTime;
    public List<PressureSample> samples;
    public List<PressureSample> halfHourSamples;
    public int min;
    public int max;
    public int average;
    public PressureSample minSample;
    public PressureSample maxSample;
}
