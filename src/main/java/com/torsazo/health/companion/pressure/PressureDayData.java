package com.torsazo.health.companion.pressure;

import java.util.List;

import app.core.PressureSample;
import app.core.TimedItem;

/**
 * The stress readings of one detail page (a day, week or month): one merged sample a column (value
 * the lowest, maxValue the highest reading in it) and the page's summary.
 */
public class PressureDayData extends TimedItem {
    public final List<PressureSample> records;
    public final PressureSummary summary;

    public PressureDayData(long time, List<PressureSample> records, PressureSummary summary) {
        super(time);
        this.records = records;
        this.summary = summary;
    }

    /** The mean reading (score), the lowest and highest, the share of each level and the last reading's end. */
    public static class PressureSummary {
        public float score;
        public float minValue;
        public float maxValue;
        public int relaxPercent;
        public int lowPercent;
        public int mediumPercent;
        public int highPercent;
        public long time;
    }
}
