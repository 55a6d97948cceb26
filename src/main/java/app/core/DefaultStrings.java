package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class DefaultStrings {
    public static final int gesture_desc_bg = R.drawable.gesture_desc_bg;
    public static final int icConnectStatus = R.drawable.icConnectStatus;
    public static final int icSettings = R.drawable.icSettings;
    public static final int icSettingsNew = R.drawable.icSettingsNew;
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_mode_check = R.drawable.ic_mode_check;
    public static final int ic_pair_failed = R.drawable.ic_pair_failed;
    public static final int normalBackground = R.drawable.normalBackground;
    public static final int selectedBackground = R.drawable.selectedBackground;
    public static final int tabNormalBackground = R.drawable.tabNormalBackground;
    public static final int tabSelectedBackground = R.drawable.tabSelectedBackground;
    public static final int toolbar_title = R.string.toolbar_title;
}
