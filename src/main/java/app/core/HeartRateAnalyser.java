package app.core;

import com.torsazo.health.common.data.pojo.HeartRateLevel;

import java.util.List;

/**
 * Works out the sport detail screen's figures from a workout's samples into a SportSummary2.
 * Samples of the pace, speed and stride series hold their value first; an empty or null series
 * leaves the figures at zero.
 */
public final class HeartRateAnalyser {
    private HeartRateAnalyser() {
    }

    /**
     * The heart-rate chart's stretches below the warm-up zone and in the danger zone (start/end
     * index pairs), the index of the highest sample and its value.
     */
    public static void analyseHeartRate(List<HeartRateSample> samples, int age, SportSummary2 stats) {
        int low = HeartRateLevel.startHeartRateOf(HeartRateLevel.WARM_UP, age);
        int danger = HeartRateLevel.startHeartRateOf(HeartRateLevel.DANGEROUS, age);
        stats.heartRateLow = ranges(samples, Float.NEGATIVE_INFINITY, low);
        stats.heartRateHigh = ranges(samples, danger, Float.POSITIVE_INFINITY);
        int peak = 0;
        for (int i = 1; i < samples.size(); i++) {
            if (samples.get(i).heartRate > samples.get(peak).heartRate) {
                peak = i;
            }
        }
        stats.heartRateAverage = peak;
        stats.calories = samples.isEmpty() ? 0 : Math.round(samples.get(peak).heartRate);
    }

    private static List<Integer> ranges(List<HeartRateSample> samples, float from, float to) {
        List<Integer> indexes = new java.util.ArrayList<>();
        int start = -1;
        for (int i = 0; i < samples.size(); i++) {
            float rate = samples.get(i).heartRate;
            boolean inside = rate >= from && rate < to;
            if (inside && start < 0) {
                start = i;
            } else if (!inside && start >= 0) {
                indexes.add(start);
                indexes.add(i - 1);
                start = -1;
            }
        }
        if (start >= 0) {
            indexes.add(start);
            indexes.add(samples.size() - 1);
        }
        return indexes;
    }

    /** Mean step length. */
    public static void analyseStepLength(List<? extends SportData> samples, SportSummary2 stats) {
        stats.stepLength = mean(samples);
    }

    /** Mean step rate, rounded. */
    public static void analyseStepRate(List<? extends SportData> samples, SportSummary2 stats) {
        stats.stepRate = Math.round(mean(samples));
    }

    /** Mean pace and the fastest (lowest positive) pace. */
    public static void analysePace(List<? extends SportData> samples, SportSummary2 stats) {
        stats.averagePace = mean(samples);
        float fastest = 0f;
        if (samples != null) {
            for (SportData sample : samples) {
                float pace = valueOf(sample);
                if (pace > 0f && (fastest == 0f || pace < fastest)) {
                    fastest = pace;
                }
            }
        }
        stats.fastestPace = fastest;
    }

    /** Mean, lowest and highest speed. */
    public static void analyseSpeed(List<? extends SportData> samples, SportSummary2 stats) {
        stats.averageSpeed = mean(samples);
        float min = 0f;
        float max = 0f;
        if (samples != null && !samples.isEmpty()) {
            min = Float.MAX_VALUE;
            for (SportData sample : samples) {
                float speed = valueOf(sample);
                min = Math.min(min, speed);
                max = Math.max(max, speed);
            }
        }
        stats.minSpeed = min;
        stats.maxSpeed = max;
    }

    private static float mean(List<? extends SportData> samples) {
        if (samples == null || samples.isEmpty()) {
            return 0f;
        }
        float sum = 0f;
        for (SportData sample : samples) {
            sum += valueOf(sample);
        }
        return sum / samples.size();
    }

    private static float valueOf(SportData sample) {
        Object[] values = sample.values;
        if (values == null || values.length == 0 || !(values[0] instanceof Number)) {
            return 0f;
        }
        return ((Number) values[0]).floatValue();
    }
}
