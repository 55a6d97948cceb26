package app.core;

import com.torsazo.health.companion.pressure.PressureRateLevel;

/**
 * The share (percent) of a day's stress readings that fall in one level.
 */
public class PressureLevelPercent {
    public final int percent;
    public final PressureRateLevel level;

    public PressureLevelPercent(int percent, PressureRateLevel level) {
        this.percent = percent;
        this.level = level;
    }
}
