/*
 * Unlike the health enums, these constants have no code field, so only name() and ordinal()
 * identify them, and reordering changes ordinal().
 */
package com.torsazo.fitness.core.data.pojo;

/**
 * Kinds of per-workout data series and values.
 */
public enum SportDataType {
    HeartRate,
    Calorie,
    Distance,
    Speed,
    Pace,
    AiScore,
    SwimDistance,
    SwimPace,
    SwimPoolLength,
    SwimTrips,
    Duration,
    Steps,
    Elevation,
    Cadence,
    StepRate,
    StepLength,
    Split,
    SwimTime,
    SwimStroke,
    ExtraMetrics
}
