/*
 * Gives 23 R.dimen ids constants named as their resources are, for lookup through
 * Resources.getDimensionPixelSize and related calls. The ints are ids, so using one directly as a
 * pixel count gives a meaningless size. Entries are in ASCII order: the thirteen upper-case names
 * come first, then the lower-case ones.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class Dimens {
    public static final int BITMAP_SPACING = R.dimen.BITMAP_SPACING;
    public static final int BOTTOM_PADDING = R.dimen.BOTTOM_PADDING;
    public static final int CURVE_STROKE_WIDTH = R.dimen.CURVE_STROKE_WIDTH;
    public static final int DEPTH_HEIGHT = R.dimen.DEPTH_HEIGHT;
    public static final int INNER_PADDING = R.dimen.INNER_PADDING;
    public static final int LABEL_OFFSET = R.dimen.LABEL_OFFSET;
    public static final int LEFT_PADDING = R.dimen.LEFT_PADDING;
    public static final int SPACING = R.dimen.SPACING;
    public static final int STROKE_WIDTH = R.dimen.STROKE_WIDTH;
    public static final int TIME_LABEL_TEXT_SIZE = R.dimen.TIME_LABEL_TEXT_SIZE;
    public static final int TIME_TEXT_SIZE = R.dimen.TIME_TEXT_SIZE;
    public static final int TOP_PADDING = R.dimen.TOP_PADDING;
    public static final int WEEKDAY_TEXT_SIZE = R.dimen.WEEKDAY_TEXT_SIZE;
    public static final int carouselItemGap = R.dimen.carouselItemGap;
    /**
     * The eight san_health_max_ ids stay together because they share that prefix. Each one's field
     * name must match its R field exactly.
     */
    public static final int san_health_max_dot_radius = R.dimen.san_health_max_dot_radius;
    public static final int san_health_max_text_decor_size = R.dimen.san_health_max_text_decor_size;
    public static final int san_health_max_text_size = R.dimen.san_health_max_text_size;
    public static final int san_health_max_view_gap = R.dimen.san_health_max_view_gap;
    public static final int san_health_max_view_line_width = R.dimen.san_health_max_view_line_width;
    public static final int san_health_max_view_padding = R.dimen.san_health_max_view_padding;
    public static final int san_health_max_view_padding_right = R.dimen.san_health_max_view_padding_right;
    public static final int san_health_max_view_text_padding = R.dimen.san_health_max_view_text_padding;
    public static final int youthphy_line_width = R.dimen.youthphy_line_width;
}
