package com.torsazo.health.companion.pressure;

import app.core.ColorRes;

/**
 * Stress levels of a reading from 0 to 100: relax below 25, low from 25, medium from 50 and high
 * from 75. Each has the colour of its band in the stress chart.
 */
public enum PressureRateLevel {
    RELAX(ColorRes.pressure_range_bottom),
    LOW(ColorRes.pressure_range_lower),
    MEDIUM(ColorRes.pressure_range_upper),
    HIGH(ColorRes.pressure_range_top);

    public final int colorRes;

    PressureRateLevel(int colorRes) {
        this.colorRes = colorRes;
    }
}
