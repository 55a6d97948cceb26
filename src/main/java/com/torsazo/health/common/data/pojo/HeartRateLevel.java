package com.torsazo.health.common.data.pojo;

/**
 * Heart rate zones as shares of the maximum heart rate for an age (220 - age): resting below 50%,
 * warm-up from 50%, fat burn from 60%, aerobic from 70%, anaerobic from 80% and dangerous from 90%.
 * Each zone runs from its start up to the next zone's start; resting starts at 0 and dangerous
 * ends at the maximum.
 */
public enum HeartRateLevel {
    RESTING(0, 50, 0xFF9E9E9E),
    WARM_UP(50, 60, 0xFF4FC3F7),
    FAT_BURN(60, 70, 0xFF43A047),
    AEROBIC(70, 80, 0xFFFFB300),
    ANAEROBIC(80, 90, 0xFFFB8C00),
    DANGEROUS(90, 100, 0xFFE53935);

    private final int startPercent;
    private final int endPercent;
    private final int color;

    HeartRateLevel(int startPercent, int endPercent, int color) {
        this.startPercent = startPercent;
        this.endPercent = endPercent;
        this.color = color;
    }

    private static int maxHeartRate(int age) {
        return 220 - age;
    }

    /** The lowest heart rate (bpm) of the zone for the age. */
    public static int startHeartRateOf(HeartRateLevel level, int age) {
        return Math.round(maxHeartRate(age) * level.startPercent / 100f);
    }

    /** The heart rate (bpm) where the zone ends and the next one starts. */
    public static int endHeartRateOf(HeartRateLevel level, int age) {
        return Math.round(maxHeartRate(age) * level.endPercent / 100f);
    }

    /** The zone a heart rate falls in; rates at or above the maximum are dangerous. */
    public static HeartRateLevel levelOf(int heartRate, int age) {
        HeartRateLevel[] levels = values();
        for (int i = levels.length - 1; i > 0; i--) {
            if (heartRate >= startHeartRateOf(levels[i], age)) {
                return levels[i];
            }
        }
        return RESTING;
    }

    /** The ARGB colour the charts paint the zone in. */
    public static int getHeartRateColor(HeartRateLevel level) {
        return level.color;
    }
}
