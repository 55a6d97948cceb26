/*
 * Gives generated resource ids the names the screens use. Despite the class name, eleven of the
 * twelve are drawable ids and only toolbar_title is a string id.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class DefaultStrings {
    public static final int gesture_desc_bg = R.drawable.gesture_desc_bg;
    public static final int icConnectStatus = R.drawable.ic_connect_status;
    public static final int icSettings = R.drawable.ic_settings;
    public static final int icSettingsNew = R.drawable.ic_settings_new;
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_mode_check = R.drawable.ic_mode_check;
    public static final int ic_pair_failed = R.drawable.ic_pair_failed;
    /**
     * normal/selected and tabNormal/tabSelected form two pairs of drawables for the unchosen and
     * chosen states.
     */
    public static final int normalBackground = R.drawable.normal_background;
    public static final int selectedBackground = R.drawable.selected_background;
    public static final int tabNormalBackground = R.drawable.tab_normal_background;
    public static final int tabSelectedBackground = R.drawable.tab_selected_background;
    public static final int toolbar_title = R.string.toolbar_title;
}
