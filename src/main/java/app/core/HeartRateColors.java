package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class HeartRateColors {
    public static final int barColor = R.color.barColor;
    public static final int fillColor = R.color.fillColor;
    public static final int maxRateColor = R.color.maxRateColor;
    public static final int minRateColor = R.color.minRateColor;
}
