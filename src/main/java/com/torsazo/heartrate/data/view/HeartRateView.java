/*
 * Draws a one-day heart rate chart on a custom Android view: a grid of four six-hour columns
 * labelled 00:00 to 24:00, one vertical bar per hour spanning that hour's lowest to highest
 * reading coloured by heart rate zone, plus dots and dashed reference lines for the summary's
 * rates. Callers feed it through setSummary and setData. setData and onSizeChanged call
 * refreshLayout, which turns samples into pixel geometry in buildPaths, and onDraw then paints
 * from the cached points, paths and line positions. The summary must be set before non-empty data
 * arrives, because buildPaths reads it. Paints, scratch rect and bounds, and cached geometry are
 * shared fields reused by every draw pass.
 */
package com.torsazo.heartrate.data.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.torsazo.health.common.data.pojo.HeartRateLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.HeartRateColors;
import app.core.HeartRateDimens;
import app.core.HeartRatePoint;
import app.core.HeartRateStrings;
import app.core.MinMaxRate;
import app.core.StepPoint;
import app.core.TimeFormatter;

public class HeartRateView extends View {

    public int circleRadius;
    public int labelHeight;
    public int labelWidth;
    public float leftPadding;
    public float rightPadding;
    public float innerPadding;
    public boolean heartTrackingBackground;
    public boolean showCurrentTimeLine;
    /**
     * Chooses the vertical anchor of the empty-state message: true centres it between the chart
     * top and timeLabelY, false centres it between y 0 and timeLabelY.
     */
    public boolean topAligned = true;
    /**
     * True until setData receives a non-null, non-empty list; while true, refreshLayout only
     * recomputes timeLabelY and drawContent shows the empty message instead of the chart.
     */
    public boolean emptyState = true;
    /**
     * Scratch rectangle reused for the animation mask and for each zone band clipped out in
     * drawHeartRateZones.
     */
    public RectF currentTimeRect = new RectF();
    /**
     * textPaint is shared by the axis labels, value labels, dots and empty message; each step sets
     * the colour, alpha, size or alignment it needs before drawing, so a step that skips one
     * inherits the previous step's setting.
     */
    public Paint textPaint;
    public Paint gridPaint;
    public Paint pathPaint;
    public Paint dashPaint;
    public Paint limitPaint;
    public Paint currentPaint;
    public Paint fillPaint;
    public Path limitPath = new Path();
    public Path path = new Path();
    /**
     * Number of columns the grid loop walks; the loop draws timeSegments + 1 vertical lines and
     * labels, while the column width is always a quarter of the plot width.
     */
    public int timeSegments = 4;
    /**
     * Pixel y of the dashed reference lines, filled in by buildPaths; 0 means not computed yet,
     * which drawGrid replaces for maxLineY and minLineY with the chart bounds.
     */
    public float restLineY;
    public float maxLineY;
    public float minLineY;
    /**
     * Pixel positions of the samples at summary.startIndex and summary.endIndex; each keeps its
     * previous value, null at first, if its index is not a position in the list, and drawContent
     * reads both whenever maxRate differs from minRate.
     */
    public PointF startPoint;
    public PointF endPoint;
    /**
     * Epoch milliseconds of the chart's left edge; each sample's hour slot is counted from it.
     */
    public long startTime;
    public int minGap;
    public List<HeartRatePoint> samples;
    public List<PointF> points = new ArrayList<>();
    /**
     * One two-point vertical Path per hour that has readings, rebuilt by buildPaths.
     */
    public List<Path> paths = new ArrayList<>();

    public HeartSummary summary;

    public List<StepPoint> steps;
    public int maxSteps;

    public boolean animating;
    /**
     * Progress of the reveal animation from 0 to 1, written by the animator's update listener.
     */
    public float animFraction;
    public ValueAnimator animator;

    public static final long SIX_HOURS_MILLIS = TimeUnit.HOURS.toMillis(6);
    /**
     * Scratch bounds reused for every text measurement.
     */
    public Rect textBounds = new Rect();
    /**
     * Age passed to HeartRateLevel when computing zone bands; 30 until setData supplies one.
     */
    public int age = 30;

    /**
     * Plot width in pixels: the view width minus both paddings, truncated to int.
     */
    private int getHorizontalWidth() {
        return (int) (getWidth() - leftPadding - rightPadding);
    }

    private int getLeftPaiing() {
        return (int) leftPadding;
    }

    /**
     * Runs on each animator frame; postInvalidate schedules a redraw so the reveal mask moves.
     */
    private void updateAnimFraction(ValueAnimator value) {
        animFraction = ((Float) value.getAnimatedValue()).floatValue();
        postInvalidate();
    }

    /**
     * Places the time-label area two text heights above the view bottom, measured from the digit 0
     * at textPaint's current size, so the result follows whatever size the last draw step left on
     * the paint.
     */
    public final void computeTimeLabelY() {
        String time = String.valueOf(0);
        textPaint.getTextBounds(time, 0, time.length(), textBounds);
        timeLabelY = getHeight() - textBounds.height() * 2;
    }

    /**
     * Converts the samples into chart geometry. Readings are bucketed into whole hours after
     * startTime; each hour gets an x inside its six-hour column and a vertical path from its
     * lowest to highest reading. Rates map linearly from minRate at the chart bottom to maxRate at
     * the chart top: bottom 400, top 40, range 60 to 120, rate 90 gives 400 - 30 * 360 / 60 = 220.
     * When maxRate equals minRate every y falls on the vertical midpoint so nothing divides by
     * zero.
     */
    public final void buildPaths() {

        points.clear();
        int size = samples.size();

        int horizontalWidth = getHorizontalWidth();
        computeTimeLabelY();

        HeartSummary summary = this.summary;
        int maxRate = summary.maxRate;
        int minRate = summary.minRate;
        int rangeRate = maxRate - minRate;

        // top holds the chart bottom y, the baseline for minRate, because pixel y grows downward.
        float top = getChartBottom();
        float height = getChartBottom() - getChartTop();
        int leftPaiing = getLeftPaiing();

        // The rest line needs both a positive rest rate and a positive min rate; otherwise
        // restLineY is 0.
        if (this.summary.hasRestRate() && this.summary.hasMinRate()) {
            if (rangeRate == 0) {
                restLineY = (top + getChartTop()) / 2;
            } else {
                restLineY = top - (summary.restRate - summary.minRate) * height / rangeRate;
            }
        } else {
            restLineY = 0;
        }

        minLineY = top;
        maxLineY = getChartTop();

        // dWidth is one six-hour column, a quarter of the plot width divided in int before
        // widening. un spaces six hour slots so the first sits innerPadding from the column's left
        // and the sixth innerPadding from its right: width 400, innerPadding 10 gives dWidth 100
        // and un 16.
        float dWidth = horizontalWidth / 4;
        float un = (dWidth - innerPadding * 2) / 5;

        Map<Integer, MinMaxRate> maps = new HashMap<>();
        // group samples by hour and keep each hour's min and max rate
        for (int i = 0; i < size; i++) {

            HeartRatePoint heartPoint = samples.get(i);
            // Integer division truncates toward zero, so a reading 2 h 59 min after startTime
            // falls in hour 2.
            int hour = (int) ((heartPoint.time - startTime) / (60 * 60 * 1000));

            if (!maps.containsKey(hour)) {
                // The first reading of an hour seeds both min and max; MinMaxRate also receives
                // that hour's start time and index.
                MinMaxRate minMax = new MinMaxRate(startTime + hour * (60 * 60 * 1000), heartPoint.rate, heartPoint.rate, hour);
                maps.put(hour, minMax);
            } else {
                MinMaxRate minMax = maps.get(hour);
                // else-if is enough once min and max are seeded, since one rate cannot both exceed
                // max and fall below min.
                if (heartPoint.rate > minMax.max) {
                    minMax.max = heartPoint.rate;
                } else if (heartPoint.rate < minMax.min) {
                    minMax.min = heartPoint.rate;
                }
            }

            // The dots use the sample's hour slot x, not its exact minute, so they sit on that
            // hour's bar. With the numbers above, hour 8 is column 8 / 6 = 1, slot 8 % 6 = 2, so x
            // = left + 100 + 10 + 2 * 16 = left + 142.
            if (i == summary.startIndex) {
                int j = hour / 6;
                int k = hour % 6;
                float startX = leftPaiing + j * dWidth + innerPadding + k * un;
                float startY;
                if (rangeRate == 0) {
                    startY = (minLineY + maxLineY) / 2;
                } else {
                    startY = top - (heartPoint.rate - summary.minRate) * height / rangeRate;
                }
                startPoint = new PointF(startX, startY);
            }
            if (i == summary.endIndex) {
                int j = hour / 6;
                int k = hour % 6;
                float endX = leftPaiing + j * dWidth + innerPadding + k * un;
                float endY;
                if (rangeRate == 0) {
                    endY = (minLineY + maxLineY) / 2;
                } else {
                    endY = top - (heartPoint.rate - summary.minRate) * height / rangeRate;
                }
                endPoint = new PointF(endX, endY);
            }
        }

        paths.clear();
        //build paths
        Iterator<Map.Entry<Integer, MinMaxRate>> iterator = maps.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, MinMaxRate> entry = iterator.next();
            MinMaxRate minMax = entry.getValue();
            int hour = entry.getKey();
            int j = hour / 6;
            int k = hour % 6;
            Path path = new Path();
            float startX = leftPaiing + j * dWidth + innerPadding + k * un;
            float startY;
            if (rangeRate == 0) {
                startY = (minLineY + maxLineY) / 2;
            } else {
                // The path runs from the hour's min y up to its max y; an hour with one distinct
                // rate gives a zero-length path.
                startY = top - (minMax.min - summary.minRate) * height / rangeRate;
            }
            float endY;
            if (rangeRate == 0) {
                endY = (minLineY + maxLineY) / 2;
            } else {
                endY = top - (minMax.max - summary.minRate) * height / rangeRate;
            }
            path.moveTo(startX, startY);
            path.lineTo(startX, endY);
            paths.add(path);

        }
    }

    /**
     * Rebuilds geometry when there is data; in the empty state only the label position is needed
     * for the message.
     */
    public final void refreshLayout() {
        if (!emptyState) {
            buildPaths();
        } else {
            computeTimeLabelY();
        }
    }

    /**
     * Empty or null samples switch to the empty state without rebuilding, so earlier paths stay
     * cached but are not drawn.
     */
    public void setData(List<HeartRatePoint> samples, int age, long startTime) {
        emptyState = samples == null || samples.size() == 0;

        this.samples = samples;
        this.age = age;
        this.startTime = startTime;
        if (!emptyState) {
            refreshLayout();
        }

        invalidate();
    }

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs, 0);
    }

    /**
     * Returns one {color, top, bottom} band per heart rate level between minRate and maxRate.
     */
    public final int[][] buildColorRanges(int maxRate, int minRate, int top, int height, int age) {
        int[][] colors;
        // Zones ordered from highest to lowest rate, matching the top-to-bottom order of bands on
        // screen.
        HeartRateLevel[] all = {HeartRateLevel.DANGEROUS, HeartRateLevel.ANAEROBIC, HeartRateLevel.AEROBIC,
                HeartRateLevel.FAT_BURN, HeartRateLevel.WARM_UP, HeartRateLevel.RESTING};
        List<HeartRateLevel> levels = new ArrayList<>();
        HeartRateLevel maxLevel = HeartRateLevel.levelOf(maxRate, age);
        HeartRateLevel minLevel = HeartRateLevel.levelOf(minRate, age);

        // Otherwise collects the run of zones from maxLevel down to minLevel inclusive: reaching
        // maxLevel starts collecting, reaching minLevel adds it and stops. This yields that run
        // only when maxLevel comes before minLevel in the array.
        if (maxLevel == minLevel) {
            levels.add(maxLevel);
        } else {
            boolean found = false;
            for (int i = 0; i < 6; i++) {
                HeartRateLevel level = all[i];
                if (maxLevel == level) {
                    levels.add(level);
                    found = true;
                } else if (minLevel == level) {
                    levels.add(level);
                    found = false;
                } else if (found) {
                    levels.add(level);
                }
            }
        }

        int len = levels.size();

        boolean equals = maxRate == minRate;

        // Equal rates would make range zero below, so a single full-height band is forced.
        if (equals) {
            len = 1;
        }

        colors = new int[len][3];
        if (len == 1) {
            colors[0][0] = HeartRateLevel.getHeartRateColor(levels.get(0));
            colors[0][1] = top;
            colors[0][2] = height;
        } else {
            int range = maxRate - minRate;
            // max is the chart's pixel height, since top and height hold the chart's top and
            // bottom y. A boundary rate r maps to height - (r - minRate) * max / range in int
            // arithmetic: top 40, bottom 400, rates 60 to 120, boundary 100 gives 400 - 40 * 360 /
            // 60 = 160.
            int max = height - top;
            for (int j = 0; j < len; j++) {
                HeartRateLevel level = levels.get(j);
                // The highest band runs from the chart top to its zone's start rate, the lowest
                // from its zone's end rate to the chart bottom, and middle bands from end rate to
                // start rate, so each entry holds colour, upper y and lower y.
                if (j == 0) {
                    colors[j][0] = HeartRateLevel.getHeartRateColor(level);
                    colors[j][1] = top;
                    colors[j][2] = height - (HeartRateLevel.startHeartRateOf(level, age) - minRate) * max / range;
                } else if (j == len - 1) {
                    colors[j][0] = HeartRateLevel.getHeartRateColor(level);
                    colors[j][1] = height - (HeartRateLevel.endHeartRateOf(level, age) - minRate) * max / range;
                    colors[j][2] = height;
                } else {
                    colors[j][0] = HeartRateLevel.getHeartRateColor(level);
                    colors[j][1] = height - (HeartRateLevel.endHeartRateOf(level, age) - minRate) * max / range;
                    colors[j][2] = height - (HeartRateLevel.startHeartRateOf(level, age) - minRate) * max / range;
                }
            }
        }
        return colors;
    }

    public final void initPaints(AttributeSet attrs, int defStyle) {
        leftPadding = getResources().getDimension(HeartRateDimens.leftPadding);
        rightPadding = getResources().getDimension(HeartRateDimens.rightPadding);
        innerPadding = getResources().getDimension(HeartRateDimens.innerPadding);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(2);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setAlpha(50);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(getResources().getDimension(HeartRateDimens.lineWidth));
        textPaint.setTextSize(getResources().getDimension(HeartRateDimens.textSize));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAlpha(128);

        // labelHeight is measured from the text 24 at the initial text size; it fixes the axis
        // line and label row in drawGrid.
        String time = String.valueOf(24);
        textPaint.getTextBounds(time, 0, time.length(), textBounds);
        labelHeight = textBounds.height();
        labelWidth = textBounds.width();

        circleRadius = getResources().getDimensionPixelSize(HeartRateDimens.dotRadius);
        minGap = getResources().getDimensionPixelSize(HeartRateDimens.minGap);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(getResources().getDimension(HeartRateDimens.lineWidth));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(HeartRateColors.fillColor));

        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(Color.BLACK);


        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeWidth(getResources().getDimension(HeartRateDimens.lineWidth));
        dashPaint.setColor(Color.WHITE);
        dashPaint.setTextAlign(Paint.Align.CENTER);
        dashPaint.setAlpha(60);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dash pattern of 4 px on, 4 px off.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));

        // limitPaint gets its colour per line in drawSummaryLines.
        limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        limitPaint.setStrokeWidth(getResources().getDimension(HeartRateDimens.lineWidth));
        limitPaint.setTextAlign(Paint.Align.CENTER);
        limitPaint.setAlpha(60);
        limitPaint.setStyle(Paint.Style.STROKE);
        limitPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    /**
     * Draws the grid always and everything else only when heartTrackingBackground is true. With
     * data it layers zone-coloured bars, the animation mask, the start and end dots and the
     * reference lines, in that order, so the mask covers only the bars.
     */
    public final void drawContent(Canvas canvas) {

        drawGrid(canvas);

        if (heartTrackingBackground) {

            if (!emptyState) {

                drawHeartRateZones(canvas);

                // The mask is a black rectangle from the animated x to the plot's right edge, so
                // bars appear left to right as animFraction goes from 0 to 1; width 400 at
                // fraction 0.25 covers everything right of left + 100.
                if (animating) {
                    int leftPaiing = getLeftPaiing();
                    int horizontalWidth = getHorizontalWidth();
                    int height = getHeight();

                    currentTimeRect.set(leftPaiing + horizontalWidth * animFraction, getChartTop(),
                            leftPaiing + horizontalWidth, height * 8 / 10);
                    canvas.drawRect(currentTimeRect, currentPaint);
                }

                HeartSummary summary = this.summary;
                // Dots are skipped for a flat day, where every point sits on the midpoint. Each
                // dot is a white disc of radius circleRadius + 2 under a coloured one:
                // maxRateColor at startPoint, minRateColor at endPoint.
                if (summary.maxRate != summary.minRate) {
                    textPaint.setColor(Color.WHITE);
                    canvas.drawCircle(startPoint.x, startPoint.y, circleRadius + 2, textPaint);
                    canvas.drawCircle(endPoint.x, endPoint.y, circleRadius + 2, textPaint);

                    textPaint.setColor(getResources().getColor(HeartRateColors.maxRateColor));
                    canvas.drawCircle(startPoint.x, startPoint.y, circleRadius, textPaint);

                    textPaint.setColor(getResources().getColor(HeartRateColors.minRateColor));
                    canvas.drawCircle(endPoint.x, endPoint.y, circleRadius, textPaint);

                }

                drawSummaryLines(canvas);
            } else {

                // With chart top 40 and timeLabelY 440 the message lands at y 240 when topAligned,
                // otherwise at y 220.
                float centerPadding = topAligned ? (timeLabelY - getChartTop()) : timeLabelY;
                textPaint.setTextSize(getResources().getDimension(HeartRateDimens.textSize));
                textPaint.setAlpha(255);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(getResources().getString(HeartRateStrings.emptyText), getWidth() / 2, timeLabelY - centerPadding / 2, textPaint);
            }
        }
    }

    /**
     * 绘制图表的网格
     */
    public final void drawGrid(Canvas canvas) {
        // The horizontal axis line and the bottom of each vertical line sit two label heights
        // above the view bottom.
        int horizontalWidth = getHorizontalWidth();
        int height = getHeight();
        int leftPaiing = getLeftPaiing();


        textPaint.descent();
        textPaint.ascent();

        canvas.drawLine(leftPaiing, height - labelHeight * 2, leftPaiing + horizontalWidth, height - labelHeight * 2, gridPaint);

        // Until buildPaths runs the reference line positions are 0, so they fall back to the chart
        // bounds.
        if (maxLineY == 0 || minLineY == 0) {
            minLineY = getChartBottom();
            maxLineY = getChartTop();
        }

        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(128);
        textPaint.setTextSize(getResources().getDimension(HeartRateDimens.axisTextSize));

        float dWidth = horizontalWidth / 4;
        for (int i = 0; i <= timeSegments; i++) {

            // Labels read 00:00, 06:00, 12:00, 18:00 and 24:00; single-digit hours get a leading
            // zero.
            String hourText = String.valueOf(i * 6);
            StringBuffer sb = new StringBuffer();
            if (hourText.length() == 1) {
                sb.append("0");
            }
            sb.append(hourText).append(":00");
            textPaint.getTextBounds(sb.toString(), 0, sb.length(), textBounds);
            labelWidth = textBounds.width();

            // The last label is centred on the right edge of the plot; the others start at their
            // grid line.
            if (i == timeSegments) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(sb.toString(), leftPaiing + horizontalWidth, height - labelHeight + circleRadius, textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(sb.toString(), leftPaiing + i * dWidth, height - labelHeight + circleRadius, textPaint);
            }

            // Vertical lines run from the view top down to the axis line.
            canvas.drawLine(leftPaiing + i * dWidth, 0, leftPaiing + i * dWidth, height - labelHeight * 2, gridPaint);
        }
    }

    /**
     * 绘制心率区间
     */
    public final void drawHeartRateZones(Canvas canvas) {
        HeartSummary summary = this.summary;
        int[][] colors = buildColorRanges(summary.maxRate, summary.minRate, getChartTop(), getChartBottom(), age);
        int len = colors.length;


        int leftPaiing = getLeftPaiing();
        int horizontalWidth = getHorizontalWidth();

        // save and restore bracket the clipping so the DIFFERENCE clips do not reach later
        // drawing.
        canvas.save();

        pathPaint.setColor(getResources().getColor(HeartRateColors.barColor));
        pathPaint.setStrokeWidth(getResources().getDimension(HeartRateDimens.barWidth));

        pathPaint.setStrokeCap(Paint.Cap.ROUND);

        // Each pass paints every bar in the band's colour, then clips that band out. Any part of a
        // bar ends up in the colour of the first band covering it, and parts outside all bands
        // keep the last colour drawn.
        for (int j = 0; j < len; j++) {
            pathPaint.setColor(colors[j][0]);
            for (int i = 0; i < paths.size(); i++) {
                canvas.drawPath(paths.get(i), pathPaint);
            }
            currentTimeRect.set(leftPaiing, colors[j][1], leftPaiing + horizontalWidth, colors[j][2]);
            canvas.clipRect(currentTimeRect, Region.Op.DIFFERENCE);
        }
        canvas.restore();
    }

    /**
     * 绘制摘要区域
     */
    public final void drawSummaryLines(Canvas canvas) {

        int horizontalWidth = getHorizontalWidth();
        int leftPaiing = getLeftPaiing();


        textPaint.setTextSize(getResources().getDimension(HeartRateDimens.axisTextSize));
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The rest line spans only the plot, while the max and min lines start at x 0 and so also
        // cross the left padding. Value labels sit circleRadius * 2 right of the plot, centred on
        // their line by half the text height.
        if (summary.restRate != 0) {
            limitPaint.setColor(Color.WHITE);
            limitPaint.setAlpha(50);
            String restText = String.valueOf(summary.restRate);
            textPaint.getTextBounds(restText, 0, restText.length(), textBounds);
            limitPath.reset();
            limitPath.moveTo(leftPaiing, restLineY);
            limitPath.lineTo(leftPaiing + horizontalWidth, restLineY);
            canvas.drawPath(limitPath, limitPaint);
            textPaint.setColor(Color.WHITE);
            textPaint.setAlpha(128);
            canvas.drawText(String.valueOf(summary.restRate), leftPaiing + horizontalWidth + circleRadius * 2, restLineY + textBounds.height() / 2, textPaint);
        }

        // For a flat day the two reference line positions are the chart edges, not the shared
        // value, so both lines are skipped.
        if (summary.maxRate != summary.minRate) {

            if (summary.maxRate != 0) {
                int level1Color = getResources().getColor(HeartRateColors.maxRateColor);
                limitPaint.setColor(level1Color);
                limitPaint.setAlpha(50);
                limitPath.reset();
                limitPath.moveTo(0, maxLineY);
                limitPath.lineTo(leftPaiing + horizontalWidth, maxLineY);
                canvas.drawPath(limitPath, limitPaint);
                String maxHeartRateText = String.valueOf(summary.maxRate);
                textPaint.getTextBounds(maxHeartRateText, 0, maxHeartRateText.length(), textBounds);
                textPaint.setColor(level1Color);
                textPaint.setAlpha(128);
                canvas.drawText(maxHeartRateText, leftPaiing + horizontalWidth + circleRadius * 2, maxLineY + textBounds.height() / 2, textPaint);
            }

            if (summary.minRate != 0) {
                int level6Color = getResources().getColor(HeartRateColors.minRateColor);
                limitPaint.setColor(level6Color);
                limitPaint.setAlpha(50);
                limitPath.reset();
                limitPath.moveTo(0, minLineY);
                limitPath.lineTo(leftPaiing + horizontalWidth, minLineY);
                canvas.drawPath(limitPath, limitPaint);

                String minHeartRateText = String.valueOf(summary.minRate);
                textPaint.getTextBounds(minHeartRateText, 0, minHeartRateText.length(), textBounds);

                textPaint.setColor(level6Color);
                textPaint.setAlpha(128);
                canvas.drawText(minHeartRateText, leftPaiing + horizontalWidth + circleRadius * 2, minLineY + textBounds.height() / 2, textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Geometry depends on width and height, so it is rebuilt on every size change.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLayout();
    }

    /**
     * The plot ends at 80% of the view height, truncated: height 500 gives 400.
     */
    public final int getChartBottom() {
        return getHeight() * 8 / 10;
    }

    /**
     * The plot's top y reuses the left padding dimension.
     */
    public final int getChartTop() {
        return (int) leftPadding;
    }

    /**
     * maxSteps becomes the largest count, or 0 for an empty list; a null list throws in the loop.
     */
    public void setSteps(List<StepPoint> steps) {
        this.steps = steps;
        maxSteps = 0;
        for (StepPoint step : steps) {
            if (step.count > maxSteps)
                maxSteps = step.count;
        }
        invalidate();
    }

    public void setSummary(HeartSummary summary) {
        this.summary = summary;
        invalidate();
    }

    /**
     * True starts a fresh one-second linear animator from 0 to 1 that ends by clearing the flag
     * and redrawing; false only clears the flag and does not stop an animator already running.
     */
    public void setAnimate(boolean animate) {
        animating = animate;

        if (animate) {
            animator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());

            animator.addUpdateListener(value -> updateAnimFraction(value));

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setAnimating(HeartRateView.this, false);
                    invalidate();
                }
            });
            animator.start();
        }
    }

    /**
     * Static helper used by the animator's end listener; returns the value it stored.
     */
    public static boolean setAnimating(HeartRateView heartRateView, boolean animating) {
        heartRateView.animating = animating;
        return animating;
    }

    public void setHeartTrackingBackground(boolean hearTrackingBackground) {
        this.heartTrackingBackground = hearTrackingBackground;
        invalidate();
    }

    /**
     * y of the time-label area from computeTimeLabelY, also the lower anchor of the empty message.
     */
    public float timeLabelY;

    public void setShowCurrentTimeLine(boolean showCurrentTimeLine) {
        this.showCurrentTimeLine = showCurrentTimeLine;
        invalidate();
    }

    public void setShowStep(boolean showStep) {
    }

    /**
     * Per-day figures the chart reads: the rate range for scaling, the rest rate for its line, and
     * startIndex and endIndex as positions in the sample list for the two dots.
     */
    public static class HeartSummary {
        public long uploadTime;
        public int maxRate;
        public int minRate;
        public int restRate;
        /** The mean of the readings; mcuAverage the one the lite watch works out itself. */
        public int average;
        public int mcuAverage;
        public int stepCount;
        public final List<Integer> heartRates = new ArrayList<>();
        public int startIndex;
        public int endIndex;


        /**
         * Each has-method treats only positive values as present, so 0 and negatives both mean
         * missing.
         */
        public boolean hasStepCount() {
            return stepCount > 0;
        }

        public boolean hasMaxRate() {
            return maxRate > 0;
        }

        public boolean hasMinRate() {
            return minRate > 0;
        }

        public boolean hasRestRate() {
            return restRate > 0;
        }

        public boolean hasAverage() {
            return average > 0;
        }

        public boolean hasMcuAverage() {
            return mcuAverage > 0;
        }

        /**
         * Locale.US keeps the number format fixed; only the upload time and the three rates are
         * printed.
         */
        @Override
        public String toString() {
            return String.format(Locale.US, "HeartSummary[uploadTime=%s, maxRate=%s, minRate=%s, restRate=%s]",
                    TimeFormatter.format(uploadTime), maxRate, minRate, restRate);
        }
    }
}
