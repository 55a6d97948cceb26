/*
 * The id of each colour resource of the same name, copied from R when this class loads, to be
 * resolved through a Context.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class ColorRes2 {
    /**
     * Reads the same R.color.barColor as Colors.barColor, so both fields hold one id for one
     * colour.
     */
    public static final int barColor = R.color.barColor;
    public static final int deviceNameText = R.color.deviceNameText;
    public static final int dialog_negative = R.color.dialog_negative;
    public static final int dialog_negative_text = R.color.dialog_negative_text;
    public static final int dialog_positive = R.color.dialog_positive;
    public static final int mode_check_tint = R.color.mode_check_tint;
    public static final int mode_normal = R.color.mode_normal;
    public static final int mode_selected = R.color.mode_selected;
    public static final int statusConnected = R.color.statusConnected;
    public static final int statusDisconnected = R.color.statusDisconnected;
    public static final int translate_background = R.color.translate_background;
    public static final int translate_dim = R.color.translate_dim;
    public static final int translate_divider = R.color.translate_divider;
    public static final int translate_panel = R.color.translate_panel;
    public static final int web_progress = R.color.web_progress;
}
