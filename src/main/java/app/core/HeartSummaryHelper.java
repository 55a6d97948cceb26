package app.core;

import com.torsazo.heartrate.data.view.HeartRateView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the summary of a day's heart rates: the highest and lowest rate, the resting rate (the
 * average of the readings taken while no steps were counted) and the day's steps.
 */
public final class HeartSummaryHelper {
    private HeartSummaryHelper() {
    }

    /**
     * A span of time [start, end) in which steps were counted.
     */
    public static class MotionRange {
        public final long start;
        public final long end;
        public final int steps;

        public MotionRange(long start, long end, int steps) {
            this.start = start;
            this.end = end;
            this.steps = steps;
        }

        public boolean contains(long time) {
            return time >= start && time < end;
        }
    }

    /**
     * The motion points with steps inside [startTime, endTime), one range each.
     */
    public static List<MotionRange> buildMotionRanges(List<DataPoint> points, long startTime, long endTime) {
        List<MotionRange> ranges = new ArrayList<>();
        if (points == null) {
            return ranges;
        }
        for (DataPoint point : points) {
            int steps = (int) point.getValue();
            if (steps <= 0 || point.startTime >= endTime || point.endTime <= startTime) {
                continue;
            }
            ranges.add(new MotionRange(point.startTime, Math.max(point.endTime, point.startTime + 1), steps));
        }
        return ranges;
    }

    /**
     * startIndex and endIndex are the first and last reading; uploadTime is the last reading's
     * time. Rates of 0 or less are not readings.
     */
    public static HeartRateView.HeartSummary buildSummary(List<HeartRatePoint> records, List<MotionRange> motion) {
        HeartRateView.HeartSummary summary = new HeartRateView.HeartSummary();
        for (MotionRange range : motion) {
            summary.stepCount += range.steps;
        }
        if (records == null || records.isEmpty()) {
            return summary;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        long restTotal = 0;
        int restCount = 0;
        int first = -1;
        int last = -1;
        for (int i = 0; i < records.size(); i++) {
            HeartRatePoint record = records.get(i);
            if (record.rate <= 0) {
                continue;
            }
            if (first < 0) {
                first = i;
            }
            last = i;
            summary.heartRates.add(record.rate);
            max = Math.max(max, record.rate);
            min = Math.min(min, record.rate);
            if (!inMotion(record.time, motion)) {
                restTotal += record.rate;
                restCount++;
            }
        }
        if (summary.heartRates.isEmpty()) {
            return summary;
        }
        summary.maxRate = max;
        summary.minRate = min;
        summary.restRate = restCount > 0 ? Math.round((float) restTotal / restCount) : 0;
        long total = 0;
        for (int rate : summary.heartRates) {
            total += rate;
        }
        summary.average = Math.round((float) total / summary.heartRates.size());
        summary.startIndex = first;
        summary.endIndex = last;
        summary.uploadTime = records.get(last).time;
        return summary;
    }

    private static boolean inMotion(long time, List<MotionRange> motion) {
        for (MotionRange range : motion) {
            if (range.contains(time)) {
                return true;
            }
        }
        return false;
    }
}
