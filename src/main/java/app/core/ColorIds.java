/*
 * Each constant copies the id of the colour resource with the same name from the generated R
 * class, read when this class is first loaded. These are resource ids, not ARGB values, so resolve
 * them through a Context, for example getColor, which ColorUtils inherits from ContextCompat. A
 * field exists only while its resource is defined, so removing a colour resource breaks this class
 * at compile time.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class ColorIds {
    public static final int bindToolbarBackground = R.color.bindToolbarBackground;
    public static final int defaultStatusBar = R.color.defaultStatusBar;
    public static final int divider = R.color.divider;
    public static final int expiredText = R.color.expiredText;
    public static final int health_view_background = R.color.health_view_background;
    public static final int highlight = R.color.highlight;
    public static final int labelText = R.color.labelText;
    public static final int page_background = R.color.page_background;
    public static final int pickerDivider = R.color.pickerDivider;
    /**
     * pickerDivider and picker_divider are two resources with ids of their own, so changing the
     * colour of one leaves the other as it was; the same holds for wheel_divider.
     */
    public static final int picker_divider = R.color.picker_divider;
    public static final int pieCenterBackground = R.color.pieCenterBackground;
    public static final int primary = R.color.primary;
    public static final int primaryText = R.color.primaryText;
    public static final int safe_area_fill = R.color.safe_area_fill;
    public static final int safe_area_stroke = R.color.safe_area_stroke;
    public static final int scanGradientCenter = R.color.scanGradientCenter;
    public static final int scanGradientEdge = R.color.scanGradientEdge;
    public static final int scanHole = R.color.scanHole;
    public static final int secondaryText = R.color.secondaryText;
    public static final int specialStatusBar = R.color.specialStatusBar;
    public static final int statusBarColor = R.color.statusBarColor;
    public static final int stepsLabel = R.color.stepsLabel;
    public static final int stepsProgress = R.color.stepsProgress;
    public static final int stepsText = R.color.stepsText;
    public static final int stepsTrack = R.color.stepsTrack;
    /**
     * ColorResIds.toolbar_background reads the same R field, so both give one id and one colour.
     */
    public static final int toolbar_background = R.color.toolbar_background;
    public static final int toolbar_color = R.color.toolbar_color;
    public static final int topBarColor = R.color.topBarColor;
    public static final int wheelText = R.color.wheelText;
    public static final int wheel_divider = R.color.wheel_divider;
    public static final int wheel_text_center = R.color.wheel_text_center;
    public static final int wheel_text_out = R.color.wheel_text_out;
}
