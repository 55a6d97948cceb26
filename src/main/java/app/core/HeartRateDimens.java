/*
 * Collects the heart-rate chart's dimension resource ids (paddings, text sizes, bar and line
 * widths, dot radius, minimum gap) as constants.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class HeartRateDimens {
    /**
     * Each value is a resource id, so screens must resolve it through Resources to get a pixel
     * size.
     */
    public static final int axisTextSize = R.dimen.axisTextSize;
    public static final int barWidth = R.dimen.barWidth;
    public static final int dotRadius = R.dimen.dotRadius;
    public static final int innerPadding = R.dimen.innerPadding;
    public static final int leftPadding = R.dimen.leftPadding;
    public static final int lineWidth = R.dimen.lineWidth;
    public static final int minGap = R.dimen.minGap;
    public static final int rightPadding = R.dimen.rightPadding;
    public static final int textSize = R.dimen.textSize;
}
