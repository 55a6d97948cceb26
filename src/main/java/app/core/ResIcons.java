/*
 * Maps the kids-watch screens' drawable names onto the app's generated drawable ids, so those
 * screens refer to one class while the drawables stay in the app's resources. Each field copies
 * one id from R.drawable, and most fields keep the resource's own name, so renaming a drawable
 * means renaming its field as well.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Drawable ids under the names the kids-watch screens use.
 */
public final class ResIcons {
    /**
     * The upper-case names are resource names as they stand; they point to other drawables than
     * the lower-case avatar and placeholder ids further down.
     */
    public static final int AVATAR_PLACEHOLDER = R.drawable.AVATAR_PLACEHOLDER;
    public static final int BACKGROUND_DEFAULT = R.drawable.BACKGROUND_DEFAULT;
    public static final int BACKGROUND_UPGRADING = R.drawable.BACKGROUND_UPGRADING;
    public static final int SMALL_ICON = R.drawable.SMALL_ICON;
    public static final int SOS_ICON = R.drawable.SOS_ICON;
    public static final int action_button_background = R.drawable.action_button_background;
    public static final int arrow = R.drawable.arrow;
    /**
     * backArrow is an alias: it holds the ic_back id, as do the ic_back and navigationBack fields,
     * so all three show one drawable and changing that drawable changes every screen using any of
     * them.
     */
    public static final int backArrow = R.drawable.ic_back;
    public static final int buttonDisabled = R.drawable.buttonDisabled;
    public static final int buttonEnabled = R.drawable.buttonEnabled;
    public static final int defaultAvatar = R.drawable.defaultAvatar;
    public static final int defaultIcon = R.drawable.defaultIcon;
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int ic_area_custom = R.drawable.ic_area_custom;
    public static final int ic_area_home = R.drawable.ic_area_home;
    public static final int ic_area_marker = R.drawable.ic_area_marker;
    public static final int ic_area_other = R.drawable.ic_area_other;
    public static final int ic_area_primary = R.drawable.ic_area_primary;
    public static final int ic_area_school = R.drawable.ic_area_school;
    public static final int ic_area_secondary = R.drawable.ic_area_secondary;
    public static final int ic_avatar_placeholder = R.drawable.ic_avatar_placeholder;
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_default_avatar = R.drawable.ic_default_avatar;
    public static final int ic_default_image = R.drawable.ic_default_image;
    public static final int ic_failed = R.drawable.ic_failed;
    public static final int ic_father = R.drawable.ic_father;
    public static final int ic_grandma = R.drawable.ic_grandma;
    public static final int ic_grandma_maternal = R.drawable.ic_grandma_maternal;
    public static final int ic_grandpa = R.drawable.ic_grandpa;
    public static final int ic_grandpa_maternal = R.drawable.ic_grandpa_maternal;
    public static final int ic_mother = R.drawable.ic_mother;
    /**
     * The four ic_point_ ids are separate drawables under their own names; nothing here chooses
     * between them, so callers pick one.
     */
    public static final int ic_point_first = R.drawable.ic_point_first;
    public static final int ic_point_last = R.drawable.ic_point_last;
    public static final int ic_point_medium = R.drawable.ic_point_medium;
    public static final int ic_point_only_one = R.drawable.ic_point_only_one;
    public static final int ic_success = R.drawable.ic_success;
    public static final int imagePlaceholder = R.drawable.imagePlaceholder;
    /**
     * A third name for the ic_back drawable, beside backArrow and the ic_back field.
     */
    public static final int navigationBack = R.drawable.ic_back;
    public static final int navigation_icon = R.drawable.navigation_icon;
    public static final int notification_icon = R.drawable.notification_icon;
    public static final int placeholder_image = R.drawable.placeholder_image;
    public static final int points_online_marker_default_avatar = R.drawable.points_online_marker_default_avatar;
    public static final int scanFrame = R.drawable.scanFrame;
    public static final int trackPoint = R.drawable.trackPoint;
    public static final int videoPlaceholder = R.drawable.videoPlaceholder;
}
