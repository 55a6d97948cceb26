package app.core;

import com.torsazo.companion.R;

/**
 * Styleable attribute ids of the kids-watch views.
 */
public final class StyleableIds4 {
    public static final int[] CustomCalendar = R.styleable.CustomCalendar;
    public static final int CustomCalendar_cellPaddingBottom = R.styleable.CustomCalendar_cellPaddingBottom;
    public static final int CustomCalendar_cellPaddingTop = R.styleable.CustomCalendar_cellPaddingTop;
    public static final int CustomCalendar_circleRadius = R.styleable.CustomCalendar_circleRadius;
    public static final int CustomCalendar_dayTextColor = R.styleable.CustomCalendar_dayTextColor;
    public static final int CustomCalendar_dayTextSize = R.styleable.CustomCalendar_dayTextSize;
    public static final int CustomCalendar_futureTextColor = R.styleable.CustomCalendar_futureTextColor;
    public static final int CustomCalendar_selectedCircleColor = R.styleable.CustomCalendar_selectedCircleColor;
    public static final int CustomCalendar_selectedTextColor = R.styleable.CustomCalendar_selectedTextColor;
    public static final int CustomCalendar_titleBgColor = R.styleable.CustomCalendar_titleBgColor;
    public static final int CustomCalendar_titleTextColor = R.styleable.CustomCalendar_titleTextColor;
    public static final int CustomCalendar_titleTextSize = R.styleable.CustomCalendar_titleTextSize;
    public static final int CustomCalendar_titleVerticalPadding = R.styleable.CustomCalendar_titleVerticalPadding;
    public static final int CustomCalendar_todayCircleColor = R.styleable.CustomCalendar_todayCircleColor;
    public static final int CustomCalendar_weekBgColor = R.styleable.CustomCalendar_weekBgColor;
    public static final int[] LineImageView = R.styleable.LineImageView;
    public static final int LineImageView_firstLine = R.styleable.LineImageView_firstLine;
    public static final int LineImageView_secondLine = R.styleable.LineImageView_secondLine;
    public static final int LineImageView_thirdLine = R.styleable.LineImageView_thirdLine;
    public static final int[] StepView = R.styleable.StepView;
    public static final int StepView_inArcColor = R.styleable.StepView_inArcColor;
    public static final int StepView_inTrackColor = R.styleable.StepView_inTrackColor;
    public static final int StepView_outArcColor = R.styleable.StepView_outArcColor;
    public static final int StepView_outTrackColor = R.styleable.StepView_outTrackColor;
    public static final int StepView_ringStrokeWidth = R.styleable.StepView_ringStrokeWidth;
    public static final int StepView_showText = R.styleable.StepView_showText;
}
