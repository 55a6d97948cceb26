/*
 * The ids of the colour resources of the same names, copied from R at class load; barColor is the
 * same id as ColorRes2.barColor.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class Colors {
    public static final int CURVE = R.color.CURVE;
    public static final int SLEEP_TEXT = R.color.SLEEP_TEXT;
    public static final int STATUS_BAR_COLOR = R.color.STATUS_BAR_COLOR;
    public static final int WAKE_LINE = R.color.WAKE_LINE;
    public static final int backgroundColor = R.color.backgroundColor;
    public static final int barColor = R.color.barColor;
    public static final int loadingEdge = R.color.loadingEdge;
    public static final int loadingHighlight = R.color.loadingHighlight;
    public static final int maxColor = R.color.maxColor;
    public static final int minColor = R.color.minColor;
}
