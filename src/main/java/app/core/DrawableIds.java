/*
 * Each constant holds the id of one resource from the companion app's generated R class, so
 * screens pass these ints wherever a resource id is taken; no resource is loaded here.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class DrawableIds {
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int deviceError = R.drawable.device_error;
    public static final int devicePlaceholder = R.drawable.device_placeholder;
    public static final int google = R.drawable.google;
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_navigation_back = R.drawable.ic_navigation_back;
    /**
     * This id comes from R.color, not R.drawable, so it names a color resource and fits only calls
     * that accept a color id.
     */
    public static final int labelBackground = R.color.labelBackground;
    public static final int navigationIcon = R.drawable.navigation_icon;
    public static final int scanFrame = R.drawable.scan_frame;
    public static final int subtitleBackground = R.drawable.subtitle_background;
    public static final int title_bar_bg = R.drawable.title_bar_bg;
}
