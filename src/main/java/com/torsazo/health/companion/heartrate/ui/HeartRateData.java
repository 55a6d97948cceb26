package com.torsazo.health.companion.heartrate.ui;

import android.graphics.Path;

import java.util.List;

/**
 * Heart rates of a day, week or month page: one point per column (half hour, day) with the
 * column's lowest, highest and average rate, and the page's summary. timestamp is the page's
 * start (epoch milliseconds).
 */
public class HeartRateData {
    public long timestamp;
    public List<HeartRatePoint> points;
    public HeartRateSummary summary;

    public HeartRateData(long timestamp, List<HeartRatePoint> points, HeartRateSummary summary) {
        this.timestamp = timestamp;
        this.points = points;
        this.summary = summary;
    }

    /**
     * One column of the chart; path is its bar, set by HeartRateDetailView.
     */
    public static class HeartRatePoint {
        public int index;
        public int min;
        public int max;
        public int average;
        public Path path;

        public HeartRatePoint(int index, int min, int max, int average) {
            this.index = index;
            this.min = min;
            this.max = max;
            this.average = average;
        }
    }

    /**
     * The page's extremes with the columns that hold them, and its resting and average rate (0
     * when unknown).
     */
    public static class HeartRateSummary {
        public int max;
        public int maxIndex;
        public int min;
        public int minIndex;
        public int resting;
        public int average;
    }
}
