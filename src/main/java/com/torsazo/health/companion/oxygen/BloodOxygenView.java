/*
 * Draws one day of blood oxygen samples as a 24-hour chart with four six-hour columns. setData
 * stores the samples with their min and max values and indices, then buildChartPoints groups the
 * samples by hour into vertical min-to-max bar paths and positions two marker points. onDraw calls
 * drawChart, which draws the grid and time labels and then either the bars, dots and dashed limit
 * lines or a no-data message. The drawing methods share textPaint and change its size, color,
 * alpha and alignment as they go, so each one sets what it needs before drawing. setAnimate runs a
 * one-second wipe that uncovers the chart from left to right.
 */
package com.torsazo.health.companion.oxygen;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.BloodOxygenDayData;
import app.core.BloodOxygenSample;
import app.core.ChartStrings;
import app.core.Colors;
import app.core.Dimens;
import app.core.MinMaxRate;

/**
 * 血氧折线图显示
 *
 */

public class BloodOxygenView extends View {

    public static final long SIX_HOURS_MILLIS = TimeUnit.HOURS.toMillis(6);
    /**
     * Sets how many times drawGridAndAxis loops: it draws gridSegments + 1 vertical lines and
     * labels each one with hour i * 6, so the default 4 gives 00:00 through 24:00.
     */
    public int gridSegments = 4;
    /**
     * Used only as the maxHR argument to getZoneColorRanges; setData overwrites it.
     */
    public int maxHeartRate = 30;
    public boolean textAtBottom = true;
    /**
     * 当前时间戳，24小时开始时间
     */
    public long startTime;
    /**
     * True until setData receives a non-empty sample list; it decides between drawing the chart
     * and the no-data text.
     */
    public boolean noData = true;
    public List<BloodOxygenSample> records;
    public List<PointF> points = new ArrayList<>();
    public List<Path> paths = new ArrayList<>();
    public float leftPadding;
    public float rightPadding;
    /**
     * Positions in records. buildChartPoints puts the sample at highIndex into lowPoint and the
     * sample at lowIndex into highPoint; drawChart fills lowPoint with maxColor and highPoint with
     * minColor.
     */
    public int lowIndex;
    public int highIndex;
    public int lowValue;
    public int highValue;
    public float gap;
    public int dotRadius;
    public int textWidth;
    public int textPadding;
    public int textHeight;

    /**
     * buildChartPoints sets lowY to getBottomY() and highY to getTopY(). These are the pixel rows
     * where lowValue and highValue land, and drawMarkers draws its dashed lines there.
     */
    public float lowY;
    public float highY;
    public PointF lowPoint;
    public PointF highPoint;
    /**
     * Runs from 0 to 1 during the wipe animation; drawChart masks everything to the right of
     * leftPadding + width * fraction.
     */
    public float animationFraction;
    public boolean animating;
    public RectF highlightRect = new RectF();
    public ValueAnimator animator;
    public float baselineY;
    public Rect textBounds = new Rect();
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint zonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint highLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path linePath = new Path();

    public BloodOxygenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs, 0);
    }

    private int getHorizontalWidth(){
        return (int) (getWidth() - leftPadding - rightPadding);
    }

    private int getLeftPaiing() {
        return (int) leftPadding;
    }

    /**
     * Puts baselineY two text heights of "0" above the bottom edge, at the current text size.
     * Example: with a height of 200 and a text height of 15, baselineY is 170.
     */
    public final void computeBaseline() {
        String text = String.valueOf(0);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        baselineY = getHeight() - (textBounds.height() * 2);
    }

    /**
     * Rebuilds the bar paths and marker points from records, so records must be non-null. Each
     * sample's hour h selects column h / 6 and slot h % 6 inside that column. Example: a width of
     * 400 gives columns 100 wide; with a gap of 10 each slot is (100 - 20) / 5 = 16 wide, so hour
     * 8 falls at x = left + 100 + 10 + 2 * 16.
     */
    public final void buildChartPoints() {
        points.clear();

        int recordSize = records.size();
        int width = getHorizontalWidth();
        computeBaseline();

        // Holds the value span between highValue and lowValue, not a per-pixel rate. A span of
        // zero switches every point to the vertical midpoint, which avoids dividing by zero.
        int valuePerPixel = highValue - lowValue;
        float topY = getBottomY();

        // Holds the pixel height between the top and bottom chart rows. A value is mapped to
        // bottomY - (value - lowValue) * height / span.
        float heightPerPixel = (float) (getBottomY() - getTopY());
        //左端间距
        int leftAssets = getLeftPaiing();
        lowY = topY;
        highY = getTopY();

        //总共4*5=20个格子
        float gridWidth = width / 4;


        //每个小格子的宽度
        float spaceOfGridLeft = (gridWidth - gap * 2) / (float) 5;

        // Groups the samples by whole hours since startTime. Each entry tracks the min and max
        // value seen in that hour.
        Map<Integer, MinMaxRate> aggPoint = new HashMap<>();
        for (int i = 0; i < recordSize; i++) {
            BloodOxygenSample e = records.get(i);
            long cts = e.time - startTime;
            // Integer division truncates, so every sample within the same 3,600,000 ms window
            // shares one key.
            int hours = (int) (cts / (3600 * 1000));
            if (!aggPoint.containsKey(hours)) {
                MinMaxRate p = new MinMaxRate(startTime + hours * 3600000, e.value, e.value, hours);
                aggPoint.put(hours, p);
            } else {
                MinMaxRate p = aggPoint.get(hours);
                // The first sample of an hour sets both min and max, so each later value needs
                // only one comparison.
                if (e.value > p.max) {
                    p.max = e.value;
                } else if (e.value < p.min) {
                    p.min = e.value;
                }
            }

            if (i == highIndex) {
                int index = hours / 6;
                int count = hours % 6;
                float paddingL = leftAssets + index * gridWidth;
                //横坐标
                float x = paddingL + gap + spaceOfGridLeft * count;
                // Example: with a view height of 200 the bottom row is 160, and a leftPadding of
                // 20 puts the top row at 20, a height of 140. With lowValue 90, highValue 100 and
                // a value of 95, y = 160 - 5 * 140 / 10 = 90.
                float y = valuePerPixel == 0 ? (lowY + highY) / 2f : topY - (e.value - (lowValue)) * heightPerPixel / valuePerPixel;
                lowPoint = new PointF(x, y);
            }

            if (i == lowIndex) {
                int index = hours / 6;
                int count = hours % 6;
                float paddingL = leftAssets + index * gridWidth;
                //横坐标
                float x = paddingL + gap + spaceOfGridLeft * count;
                float y = valuePerPixel == 0 ? (lowY + highY) / 2f : topY - (e.value - (lowValue)) * heightPerPixel / valuePerPixel;
                highPoint = new PointF(x, y);
            }
        }

        // One path per hour that has samples, added in HashMap iteration order rather than hour
        // order. The order does not matter because all paths are drawn in the same color.
        paths.clear();
        for (Map.Entry<Integer, MinMaxRate> entry : aggPoint.entrySet()) {
            MinMaxRate p = entry.getValue();
            int i = entry.getKey();
            //获取格子角标
            int index = i / 6;
            //在同一个格子角标内，根据每个小格子的数量，获取其x坐标
            int count = i % 6;
            Path path = new Path();
            // Slot 5 of a column lands at gridWidth - gap, so the six hourly bars sit between the
            // two gaps of their column.
            float x = leftAssets + index * gridWidth + gap + spaceOfGridLeft * count;
            float y1, y2;
            // When every value is equal, each bar collapses to a single point at the chart's
            // vertical midpoint.
            if (valuePerPixel == 0) {
                y1 = y2 = (lowY + highY) / 2f;
            } else {
                y1 = topY - (p.min - lowValue) * heightPerPixel / valuePerPixel;
                y2 = topY - (p.max - lowValue) * heightPerPixel / valuePerPixel;
            }
            path.moveTo(x, y1);
            path.lineTo(x, y2);
            paths.add(path);
        }

    }

    /**
     * With data, recomputes the whole layout; without data, only the baseline is needed for the
     * no-data text.
     */
    public final void updateLayout() {
        if (!noData) {
            buildChartPoints();
        } else {
            computeBaseline();
        }
    }


    /**
     * Get drawing rate rect and color
     *
     * @param high   high heart rate
     * @param low    low heart rate
     * @param topY   The top Y coordinate of the entire chart (according to the value of the control, drawing line)
     * @param bottomY Y coordinate of the bottom bar in the entire chart
     * @param maxHR  max heart rate
     * @return 2-dimension array of [rateRgbColor, rectTopY, rectBottomY]. This should not be null
     */
    public final int[][] getZoneColorRanges(int high, int low, int topY, int bottomY, int maxHR) {
        // Levels are listed from the highest band to the lowest; the walk below relies on this
        // order.
        HeartRateLevel[] allLevels = {
                HeartRateLevel.DANGEROUS,
                HeartRateLevel.ANAEROBIC,
                HeartRateLevel.AEROBIC,
                HeartRateLevel.FAT_BURN,
                HeartRateLevel.WARM_UP,
                HeartRateLevel.RESTING
        };

        List<HeartRateLevel> validLevels = new ArrayList<>();

        HeartRateLevel maxLevel = HeartRateLevel.levelOf(high, maxHR);
        HeartRateLevel minLevel = HeartRateLevel.levelOf(low, maxHR);

        boolean rollIn = false;
        if (maxLevel == minLevel) {
            validLevels.add(maxLevel);
        } else {
            // Collects every level from maxLevel down to minLevel inclusive. Adding starts when
            // maxLevel is met and stops after minLevel.
            for (HeartRateLevel level : allLevels) {
                if (maxLevel == level) {
                    rollIn = true;
                    validLevels.add(level);
                    continue;
                }
                if (minLevel == level) {
                    rollIn = false;
                    validLevels.add(level);
                    continue;
                }
                if (rollIn) {
                    validLevels.add(level);
                }
            }
        }

        int n = validLevels.size();
        // Equal values produce one band covering the whole chart, however many levels were
        // collected.
        if (high == low) {
            n = 1;
        }
        int[][] colorRanges = new int[n][3];
        if (n == 1) {
            colorRanges[0][0] = HeartRateLevel.getHeartRateColor(validLevels.get(0));
            colorRanges[0][1] = topY;
            colorRanges[0][2] = bottomY;
            return colorRanges;
        }
        // Integer pixel math: each level boundary rate maps to bottomY - (rate - low) *
        // pixelHeight / pixelHeartRate. Here pixelHeartRate is non-zero because high != low.
        int pixelHeartRate = high - low;
        int pixelHeight = bottomY - topY;

        for (int i = 0; i < n; i++) {
            HeartRateLevel level = validLevels.get(i);
            if (i == 0) {
                colorRanges[i][0] = HeartRateLevel.getHeartRateColor(level);

                colorRanges[i][1] = topY;
                // The top band runs from the chart top down to the row of its level's start rate,
                // and the bottom band runs from its end rate down to bottomY.
                colorRanges[i][2] = bottomY - (HeartRateLevel.startHeartRateOf(level, maxHR) - low) * (pixelHeight) / (pixelHeartRate);
            } else if (i == n - 1) {
                colorRanges[i][0] = HeartRateLevel.getHeartRateColor(level);

                colorRanges[i][1] = bottomY - (HeartRateLevel.endHeartRateOf(level, maxHR) - low) * (pixelHeight) / (pixelHeartRate);
                colorRanges[i][2] = bottomY;
            } else {
                colorRanges[i][0] = HeartRateLevel.getHeartRateColor(level);

                colorRanges[i][1] = bottomY - (HeartRateLevel.endHeartRateOf(level, maxHR) - low) * (pixelHeight) / (pixelHeartRate);
                colorRanges[i][2] = bottomY - (HeartRateLevel.startHeartRateOf(level, maxHR) - low) * (pixelHeight) / (pixelHeartRate);
            }
        }
        return colorRanges;
    }


    /**
     * Reads paddings, gap, text size and dot radius from dimension resources, then configures
     * every paint once. defStyle is not read.
     */
    public final void initPaints(AttributeSet attrs, int defStyle) {

        leftPadding = getResources().getDimension(Dimens.san_health_max_view_padding);
        rightPadding = getResources().getDimension(Dimens.san_health_max_view_padding_right);

        gap = getResources().getDimension(Dimens.san_health_max_view_gap);

        /* init grid paint */
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(2);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setAlpha(50);

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(getResources().getDimension(Dimens.san_health_max_view_line_width));
        textPaint.setTextSize(getResources().getDimension(Dimens.san_health_max_text_size));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAlpha(128);

        // textHeight is measured from "24" at the base text size; the axis line and label rows
        // depend on it.
        String text = String.valueOf(24);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        textHeight = textBounds.height();
        textWidth = textBounds.width();

        dotRadius = getResources().getDimensionPixelSize(Dimens.san_health_max_dot_radius);
        textPadding = getResources().getDimensionPixelSize(Dimens.san_health_max_view_text_padding);

        zonePaint.setStyle(Paint.Style.STROKE);
        zonePaint.setStrokeWidth(getResources().getDimension(Dimens.san_health_max_view_line_width));

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(getResources().getColor(Colors.backgroundColor));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);

        highLinePaint.setStrokeWidth(getResources().getDimension(Dimens.san_health_max_view_line_width));
        highLinePaint.setColor(Color.WHITE);
        highLinePaint.setTextAlign(Paint.Align.CENTER);
        highLinePaint.setAlpha(60);
        highLinePaint.setStyle(Paint.Style.STROKE);
        // A dash pattern of 4 px drawn and 4 px skipped, used for the horizontal limit lines.
        highLinePaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));

        labelPaint.setStrokeWidth(getResources().getDimension(Dimens.san_health_max_view_line_width));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAlpha(60);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
    }

    /**
     * Draw order matters: grid first, then bars, then the wipe mask over the bars, then dots and
     * limit lines on top. As a result the dots and lines are not hidden during the animation.
     */
    public final void drawChart(Canvas canvas) {
        drawGridAndAxis(canvas);
        if (!noData) {
            drawZones(canvas);
            /**
             * 如果有动画，用黑色(手表上背景)矩形遮住尚未展开的部分，逐步显示图表，效果类似wipe
             */
            if (animating) {
                int paddingL = getLeftPaiing();
                int width = getHorizontalWidth();
                int height = getHeight();

                float percent = animationFraction;

                // Covers the area from the current wipe edge to the right end, between the chart
                // top and 80% of the height, using the black fill paint.
                highlightRect.set(paddingL + width * percent, getTopY(), paddingL + width, height * 8 / 10);
                canvas.drawRect(highlightRect, fillPaint);
            }

            // Each dot is a white circle 2 px larger than the colored circle drawn over it, which
            // leaves a white ring. This needs lowPoint and highPoint from buildChartPoints.
            if (lowValue != highValue) {
                textPaint.setColor(Color.WHITE);
                canvas.drawCircle(lowPoint.x, lowPoint.y, dotRadius + 2, textPaint);
                canvas.drawCircle(highPoint.x, highPoint.y, dotRadius + 2, textPaint);
                textPaint.setColor(getResources().getColor(Colors.maxColor));
                canvas.drawCircle(lowPoint.x, lowPoint.y, dotRadius, textPaint);
                textPaint.setColor(getResources().getColor(Colors.minColor));
                canvas.drawCircle(highPoint.x, highPoint.y, dotRadius, textPaint);
            }
            drawMarkers(canvas);
        } else {
            // With textAtBottom, the text sits halfway between the chart top and baselineY.
            // Example: baselineY 170 and top 20 give 170 - 150 / 2 = 95. Otherwise it sits at
            // baselineY / 2.
            float baseline = textAtBottom ? (float) baselineY - getTopY() : (float) baselineY;
            textPaint.setTextSize(getResources().getDimension(Dimens.san_health_max_text_size));
            textPaint.setAlpha(255);
            textPaint.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(getResources().getString(ChartStrings.noData), getWidth() / 2, baselineY - baseline / 2, textPaint);

        }
    }

    /**
     * Draws the horizontal axis two text heights above the bottom, vertical column lines and hour
     * labels. It also gives lowY and highY default rows when they are still zero.
     */
    public final void drawGridAndAxis(Canvas canvas) {
        //绘制表格
        int width = getHorizontalWidth();
        int height = getHeight();
        int paddingL = getLeftPaiing();

        float baselineY = (textPaint.descent() - textPaint.ascent());

        canvas.drawLine(paddingL, height - textHeight * 2, paddingL + width, height - textHeight * 2, gridPaint);

        // Without this fallback, the marker rows would stay at 0 before any data layout has run.
        if (highY == 0f || lowY == 0f) {
            lowY = getBottomY();
            highY = getTopY();
        }
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(128);
        textPaint.setTextSize(getResources().getDimension(Dimens.san_health_max_text_decor_size));
        // 绘制数轴
        float range = width / 4;
        // One-digit hours get a leading zero, giving labels 00:00, 06:00, 12:00, 18:00 and 24:00.
        for (int i = 0; i <= gridSegments; i++) {
            String text = String.valueOf(i * 6);

            StringBuffer time = new StringBuffer();
            if (text.length() == 1) {
                time.append("0");
            }
            time.append(text).append(":00");

            textPaint.getTextBounds(time.toString(), 0, time.length(), textBounds);
            textWidth = textBounds.width();
            float y;
            // Labels are left-aligned at their column line. The last label is centered on the
            // right edge instead, so it does not run past the chart.
            if (i != gridSegments) {
                y = height - textHeight + dotRadius;
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(time.toString(), paddingL + i * range, y, textPaint);

            } else {
                y = height - textHeight + dotRadius;
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(time.toString(), paddingL + width, y, textPaint);
            }

            // Each vertical line runs from the top of the view down to the horizontal axis line.
            canvas.drawLine(paddingL + i * range, 0, paddingL + i * range, height - textHeight * 2, gridPaint);
        }
    }

    /**
     * Computes the zone bands and draws every hourly bar path in barColor. Each band is clipped
     * away in turn.
     */
    public final void drawZones(Canvas canvas) {
        int[][] zoneData = getZoneColorRanges(highValue, lowValue, getTopY(), getBottomY(), maxHeartRate);
        int zoneCount = zoneData.length;
        int paddingL = getLeftPaiing();
        int width = getHorizontalWidth();

        // The clip is narrowed inside the loop, so save and restore are needed for the mask, dots
        // and markers drawn afterwards to render anywhere.
        canvas.save();

        zonePaint.setColor(getResources().getColor(Colors.barColor));

        zonePaint.setStrokeWidth(getResources().getDimension(Dimens.youthphy_line_width));
        zonePaint.setStrokeCap(Paint.Cap.ROUND);
        // Each pass draws all bars, then removes that zone's band from the clip. Later passes
        // therefore paint only outside the bands already covered; the color stays barColor for all
        // passes.
        for (int i = 0; i < zoneCount; i++) {
            // cliped zone path color
            for (int j = 0; j < paths.size(); j++) {
                canvas.drawPath(paths.get(j), zonePaint);
            }
            highlightRect.set(paddingL, zoneData[i][1], paddingL + width, zoneData[i][2]);
            canvas.clipRect(highlightRect, Region.Op.DIFFERENCE);
        }
        canvas.restore();
    }


    /**
     * Draws a dashed line across the full width at highY and at lowY, each labeled with its value
     * to the right of the chart. Nothing is drawn when the two values are equal, and each line is
     * skipped when its value is 0.
     */
    public final void drawMarkers(Canvas c) {
        int width = getHorizontalWidth();
        int paddingL = getLeftPaiing();
        textPaint.setTextSize(getResources().getDimension(Dimens.san_health_max_text_decor_size));
        textPaint.setTextAlign(Paint.Align.LEFT);
        //绘制最高点横线
        if (highValue != lowValue) {
            int temp;
            if (highValue != 0f) {
                temp = getResources().getColor(Colors.maxColor);
                labelPaint.setColor(temp);
                labelPaint.setAlpha(50);

                linePath.reset();
                linePath.moveTo(0, highY);
                linePath.lineTo(paddingL + width, highY);
                c.drawPath(linePath, labelPaint);

                String highText = String.valueOf(highValue);
                textPaint.getTextBounds(highText, 0, highText.length(), textBounds);
                textPaint.setColor(temp);
                textPaint.setAlpha(128);
                // Text starts two dot radii past the chart's right edge. It is moved down by half
                // its bounds height so it is centered on the line.
                c.drawText(highText, paddingL + width + dotRadius * 2f, highY + textBounds.height() / 2, textPaint);
            }
            //绘制最低点横线
            if (lowValue != 0f) {
                temp = getResources().getColor(Colors.minColor);
                labelPaint.setColor(temp);
                labelPaint.setAlpha(50);

                linePath.reset();
                linePath.moveTo(0, lowY);
                linePath.lineTo(paddingL + width, lowY);
                c.drawPath(linePath, labelPaint);

                String lowText = String.valueOf(lowValue);
                textPaint.getTextBounds(lowText, 0, lowText.length(), textBounds);
                textPaint.setColor(temp);
                textPaint.setAlpha(128);
                c.drawText(lowText, paddingL + width + dotRadius * 2f, lowY + textBounds.height() / 2, textPaint);
            }
        }
    }

    /**
     * The chart body ends at 80% of the view height; the label area lies below it.
     */
    public final int getBottomY() {
        return getHeight() * 8 / 10;
    }

    /**
     * The chart's top inset reuses the leftPadding dimension.
     */
    public final int getTopY() {
        return (int) leftPadding;
    }

    /**
     * Takes min and max values and their indices from the day data, so these must match the
     * samples list. It relayouts immediately only when there is data, then always redraws.
     */
    public void setData(BloodOxygenDayData record, int maxHeartRate, long startTime) {
        this.lowValue = record.minValue;
        this.highValue = record.maxValue;
        this.lowIndex = record.minIndex;
        this.highIndex = record.maxIndex;
        this.records = record.samples;
        // A null or empty sample list both count as no data.
        this.noData = records == null || records.size() == 0;
        this.maxHeartRate = maxHeartRate;
        this.startTime = startTime;
        if (!noData) {
            updateLayout();
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Positions depend on the view size, so they are recomputed here for data that arrived
        // before layout.
        updateLayout();
    }

    /**
     * Stores the animated value and requests a redraw through postInvalidate.
     */
    private void onAnimationFraction(ValueAnimator va) {
        animationFraction = (float) va.getAnimatedValue();
        postInvalidate();
    }

    /**
     * A fresh animator is created on each call that enables animation, and any previous one is
     * cancelled first. Passing false stops the wipe.
     */
    public void setAnimate(boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        // This is set after cancel because cancelling a running animator fires its end listener,
        // which clears animating.
        animating = animate;
        if (animating) {
            animator = ValueAnimator.ofFloat(0, 1f).setDuration(1000l);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(va -> BloodOxygenView.this.onAnimationFraction(va));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clearing the flag removes the mask on the next draw, so the full chart stays
                    // visible.
                    animating = false;
                    invalidate();
                }
            });
            animator.start();
        }
    }
}
