package com.torsazo.health.core.data.pojo;

/**
 * Daily totals shown on the health cards and calendars.
 */
public enum DataType {
    Step,
    Exercise,
    Active,
    Calorie,
    Distance,
    Temperature,
    Sleep
}
