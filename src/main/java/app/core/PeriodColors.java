/*
 * Each constant holds an R.color resource id, not a colour value, so it must be resolved through
 * Resources or a Context before use.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * PeriodCycleView's fallback colours, for attributes its style leaves unset.
 */
public final class PeriodColors {
    public static final int baseColor = R.color.period_base_color;
    public static final int menstruationColor = R.color.period_menstruation_color;
    public static final int ovulationColor = R.color.period_ovulation_color;
    public static final int progressColor = R.color.period_progress_color;
    public static final int safeColor = R.color.period_safe_color;
    public static final int currentDayColor = R.color.period_current_day_color;

    private PeriodColors() {
    }
}
