/*
 * Gives eleven R.dimen ids constants with the same names. Each value is a resource id, not a size,
 * and becomes pixels only through Resources.getDimensionPixelSize or a similar call.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class DimenIds {
    /**
     * Each constant copies the R field of the same name, so renaming the resource means changing
     * this line too.
     */
    public static final int labelHeight = R.dimen.labelHeight;
    public static final int labelSubtitleTextSize = R.dimen.labelSubtitleTextSize;
    public static final int labelSubtitleTop = R.dimen.labelSubtitleTop;
    public static final int labelTextLeft = R.dimen.labelTextLeft;
    public static final int labelTitleTextSize = R.dimen.labelTitleTextSize;
    public static final int labelTitleTop = R.dimen.labelTitleTop;
    public static final int qr_code_size = R.dimen.qr_code_size;
    public static final int repeat_divider_height = R.dimen.repeat_divider_height;
    public static final int scanTextSize = R.dimen.scanTextSize;
    public static final int swipe_menu_height = R.dimen.swipe_menu_height;
    public static final int swipe_menu_width = R.dimen.swipe_menu_width;
}
