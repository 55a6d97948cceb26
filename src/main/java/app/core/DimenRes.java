/*
 * Gives 56 R.dimen ids constants named as their resources are, so drawing code can refer to them
 * through this class. Each is an id to pass to Resources.getDimension, getDimensionPixelSize or
 * getDimensionPixelOffset, which differ in rounding. The first returns a float, the second rounds
 * a non-zero size to at least one pixel, and the third truncates. Using one of these ints directly
 * as a pixel count gives a meaningless size.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class DimenRes {
    /**
     * The five upper-case entries keep the casing of their resource names, because the R field on
     * the right must match the resource name exactly or the build fails.
     */
    public static final int CELL_GAP = R.dimen.CELL_GAP;
    public static final int CELL_HEIGHT = R.dimen.CELL_HEIGHT;
    public static final int DAY_TEXT_SIZE = R.dimen.DAY_TEXT_SIZE;
    public static final int TOP_MARGIN = R.dimen.TOP_MARGIN;
    public static final int WEEK_TEXT_SIZE = R.dimen.WEEK_TEXT_SIZE;
    public static final int axis_margin = R.dimen.axis_margin;
    public static final int axis_text_size = R.dimen.axis_text_size;
    public static final int bar_side_padding = R.dimen.bar_side_padding;
    public static final int bar_width = R.dimen.bar_width;
    /**
     * Entries are in ASCII order of their names, so the upper-case ones come first and related
     * prefixes such as chart_ stay together.
     */
    public static final int chart_bar_width = R.dimen.chart_bar_width;
    public static final int chart_grid_stroke = R.dimen.chart_grid_stroke;
    public static final int chart_highlight_extra = R.dimen.chart_highlight_extra;
    public static final int chart_label_inset = R.dimen.chart_label_inset;
    public static final int chart_label_offset = R.dimen.chart_label_offset;
    public static final int chart_label_text_size = R.dimen.chart_label_text_size;
    public static final int chart_margin = R.dimen.chart_margin;
    public static final int chart_padding = R.dimen.chart_padding;
    public static final int chart_side_padding = R.dimen.chart_side_padding;
    public static final int chart_tick_length = R.dimen.chart_tick_length;
    public static final int chart_week_bar_width = R.dimen.chart_week_bar_width;
    public static final int date_label_offset = R.dimen.date_label_offset;
    public static final int grid_line_width = R.dimen.grid_line_width;
    public static final int health_circle_margin_bottom = R.dimen.health_circle_margin_bottom;
    /**
     * The highIntensity and highTraining groups sit ahead of high_stroke_width only because
     * upper-case letters sort before the underscore.
     */
    public static final int highIntensityBarWidth = R.dimen.highIntensityBarWidth;
    public static final int highIntensityChartBottomMargin = R.dimen.highIntensityChartBottomMargin;
    public static final int highIntensityChartEndMargin = R.dimen.highIntensityChartEndMargin;
    public static final int highIntensityChartMargin = R.dimen.highIntensityChartMargin;
    public static final int highIntensityColumnSpacing = R.dimen.highIntensityColumnSpacing;
    public static final int highIntensityDayRowHeight = R.dimen.highIntensityDayRowHeight;
    public static final int highIntensityDayTextSize = R.dimen.highIntensityDayTextSize;
    public static final int highIntensityGridLineWidth = R.dimen.highIntensityGridLineWidth;
    public static final int highIntensityLabelTextSize = R.dimen.highIntensityLabelTextSize;
    public static final int highTrainingBarLength = R.dimen.highTrainingBarLength;
    public static final int highTrainingBarStartX = R.dimen.highTrainingBarStartX;
    public static final int highTrainingBarWidth = R.dimen.highTrainingBarWidth;
    public static final int highTrainingIndicatorSize = R.dimen.highTrainingIndicatorSize;
    public static final int high_stroke_width = R.dimen.high_stroke_width;
    public static final int label_offset_x = R.dimen.label_offset_x;
    public static final int label_offset_y = R.dimen.label_offset_y;
    public static final int point_ring_width = R.dimen.point_ring_width;
    /**
     * The seven pressure_chart_ ids, like all the others here, are scaled for the display density
     * only once resolved through Resources.
     */
    public static final int pressure_chart_line_width = R.dimen.pressure_chart_line_width;
    public static final int pressure_chart_margin_bottom = R.dimen.pressure_chart_margin_bottom;
    public static final int pressure_chart_margin_horizontal = R.dimen.pressure_chart_margin_horizontal;
    public static final int pressure_chart_margin_top = R.dimen.pressure_chart_margin_top;
    public static final int pressure_chart_marker_radius = R.dimen.pressure_chart_marker_radius;
    public static final int pressure_chart_stroke_width = R.dimen.pressure_chart_stroke_width;
    public static final int pressure_chart_text_size = R.dimen.pressure_chart_text_size;
    public static final int single_stroke_width = R.dimen.single_stroke_width;
    public static final int single_unit_space = R.dimen.single_unit_space;
    public static final int statistics_label_text_size = R.dimen.statistics_label_text_size;
    public static final int statistics_value_text_size = R.dimen.statistics_value_text_size;
    public static final int trend_line_width = R.dimen.trend_line_width;
    public static final int trend_point_inner_size = R.dimen.trend_point_inner_size;
    public static final int trend_point_outer_size = R.dimen.trend_point_outer_size;
    public static final int watermark_text_size = R.dimen.watermark_text_size;
    public static final int week_bar_width = R.dimen.week_bar_width;
}
