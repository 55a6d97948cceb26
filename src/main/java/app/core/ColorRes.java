/*
 * Each constant holds the generated id of the colour resource with the same name, read from R when
 * the class loads. The names mix upper case and snake case because each field copies its
 * resource's name. Renaming a field leaves the resource alone, but renaming a resource needs the
 * right-hand side changed here too. These are ids to be resolved through a Context, not colours to
 * paint with directly.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class ColorRes {
    public static final int COLOR_NAME = R.color.COLOR_NAME;
    public static final int COLOR_NORMAL = R.color.COLOR_NORMAL;
    public static final int COLOR_WARNING = R.color.COLOR_WARNING;
    public static final int GRADIENT_END = R.color.GRADIENT_END;
    public static final int GRADIENT_START = R.color.GRADIENT_START;
    public static final int TEXT_ACCENT = R.color.TEXT_ACCENT;
    public static final int TEXT_PRIMARY = R.color.TEXT_PRIMARY;
    public static final int TEXT_SECONDARY = R.color.TEXT_SECONDARY;
    public static final int WHITE = R.color.WHITE;
    public static final int alternate_range_rect_color = R.color.alternate_range_rect_color;
    public static final int bad_color = R.color.bad_color;
    public static final int bar_color = R.color.bar_color;
    public static final int chart_bar = R.color.chart_bar;
    public static final int chart_grid = R.color.chart_grid;
    public static final int danger_color = R.color.danger_color;
    public static final int data_pro_color = R.color.data_pro_color;
    public static final int day_text_disabled = R.color.day_text_disabled;
    public static final int detailBannerHighlight = R.color.detailBannerHighlight;
    public static final int good_color = R.color.good_color;
    public static final int grid_color = R.color.grid_color;
    public static final int highIntensityBarEndColor = R.color.highIntensityBarEndColor;
    public static final int highIntensityBarStartColor = R.color.highIntensityBarStartColor;
    public static final int highTrainingBarColor = R.color.highTrainingBarColor;
    /**
     * max_point and max_point_color are separate resources with separate ids, as are min_point and
     * min_point_color, so changing one colour of a pair leaves the other as it was.
     */
    public static final int max_point = R.color.max_point;
    public static final int max_point_color = R.color.max_point_color;
    public static final int middle_color = R.color.middle_color;
    public static final int min_point = R.color.min_point;
    public static final int min_point_color = R.color.min_point_color;
    public static final int no_data_text_color = R.color.no_data_text_color;
    public static final int normal_color = R.color.normal_color;
    public static final int normal_range_rect_color = R.color.normal_range_rect_color;
    /**
     * The five pressure_ entries are separate resources, and each must be defined in the resource
     * files or R lacks the field and this class does not compile.
     */
    public static final int pressure_line = R.color.pressure_line;
    public static final int pressure_range_bottom = R.color.pressure_range_bottom;
    public static final int pressure_range_lower = R.color.pressure_range_lower;
    public static final int pressure_range_top = R.color.pressure_range_top;
    public static final int pressure_range_upper = R.color.pressure_range_upper;
    public static final int range_path_color = R.color.range_path_color;
    public static final int reference_line_color = R.color.reference_line_color;
    public static final int secondBannerHighlight = R.color.secondBannerHighlight;
    public static final int share_grid_line = R.color.share_grid_line;
    public static final int sportIconTint = R.color.sportIconTint;
    public static final int text_green = R.color.text_green;
    public static final int thirdBannerHighlight = R.color.thirdBannerHighlight;
    public static final int trend_line_color = R.color.trend_line_color;
    public static final int watermark_text = R.color.watermark_text;
}
