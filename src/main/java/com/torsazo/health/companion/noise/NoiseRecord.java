/*
 * Holds one noise record: a start time passed to TimedItem, a summary with min, max and average
 * values and an upload time, and the list of ranges drawn as bars. Each range carries its min and
 * max noise and a column index; NoiseDetailView writes the drawable Path for it back onto the
 * range.
 */
package com.torsazo.health.companion.noise;

import android.graphics.Path;

import java.util.List;

import app.core.TimeFormatter;
import app.core.TimedItem;

/**
 * Noise Record.
 */

public class NoiseRecord extends TimedItem {

    public NoiseSummary summary;
    public List<NoiseRange> ranges;

    public NoiseRecord(long startTime, List<NoiseRange> ranges, NoiseSummary summary) {
        super(startTime);
        this.ranges = ranges;
        this.summary = summary;
    }

    public static class NoiseSummary {
        public float maxRate;
        public float minRate;
        public float avgNoise;
        /**
         * Epoch milliseconds; the page shows it as HH:mm only when it is above 0.
         */
        public long uploadTime;

        @Override
        public String toString() {
            return "HeartSummary{"
                + "uploadTime=" + TimeFormatter.format(uploadTime)
                + ", maxRate=" + maxRate
                + ", minRate=" + minRate
                + ", avgNoise=" + avgNoise
                + '}';
        }
    }

    public static class NoiseRange {
        public long startTime;
        public long endTime;
        public float maxNoise;
        public float minNoise;
        /**
         * Zero-based column slot; the chart multiplies it by the column width to place the bar.
         */
        public int index;
        /**
         * Built by NoiseDetailView's layout; it stays null until a layout runs with this record.
         */
        public Path path;

        public NoiseRange(float maxNoise, float minNoise, int index) {
            this.maxNoise = maxNoise;
            this.minNoise = minNoise;
            this.index = index;
        }

        @Override
        public String toString() {
            return "RangeNoise{"
                + "startTime=" + startTime
                + ", endTime=" + endTime
                + ", maxNoise=" + maxNoise
                + ", minNoise=" + minNoise
                + ", index=" + index
                + ", path=" + path
                + '}';
        }
    }

}
