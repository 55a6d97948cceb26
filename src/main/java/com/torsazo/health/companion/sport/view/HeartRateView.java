/*
 * Draws a heart-rate chart as an Android view. It shows a smoothed curve of samples stroked with a
 * vertical color gradient, shaded sample ranges, a value bubble at one highlighted sample, and a
 * dashed grid with zone labels scaled to an age-based danger rate. setData stores the inputs and
 * derives the danger rate and text height, then refresh turns samples into screen points, the
 * curve, the bubble color and the range shapes; onDraw only paints what refresh cached. onMeasure
 * fixes chartWidth and chartHeight, and onSizeChanged reruns refresh with the final size.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.health.common.data.pojo.HeartRateLevel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.core.HeartRateSample;
import app.core.DimenRes;
import app.core.TextWatermarkHelper;
import app.core.ListUtils;
import app.core.GradientColorUtils;
import app.core.ColorRes;
import app.core.StringRes;
import app.core.FontUtils;

public class HeartRateView extends View {
    /**
     * Samples in the order given; replaced by setData only when the new list is non-empty, and
     * read by index via points, rangeIndexes and highlightIndex.
     */
    public List<HeartRateSample> samples;
    /**
     * Flat list read as start/end pairs of indexes into samples; see buildRangePaths.
     */
    public List<Integer> rangeIndexes;
    public List<Integer> alternateRangeIndexes;
    public String axisFormat;
    /**
     * Vertical pixels per grid unit; the danger rate is drawn 10 units above the baseline.
     * loadResources replaces the 30 default with a dimension.
     */
    public int unitSpacing = 30;
    public int strokeWidth;
    public int lineStrokeWidth;
    public int highlightColor;
    /**
     * Index of the sample that anchors the value bubble; the curve goes straight through this
     * point instead of smoothing past it.
     */
    public int highlightIndex;
    public int valueColor;
    public int textColor;
    public int valueTextSize;
    public int labelTextSize;
    /**
     * Time-axis segments: axisSegments + 1 ticks and labels are drawn, and the x axis spans
     * stepValue * axisSegments * 60000 offset units.
     */
    public int axisSegments = 3;
    /**
     * True when setData got a null or empty list; then only grid, labels and watermark are
     * painted.
     */
    public boolean empty = true;
    /**
     * Height of a sample time-axis label; reserves the text band below the baseline.
     */
    public int textHeight;
    public int age;
    public int stepValue;
    public String unit;
    public String labelFirst;
    public String labelSecond;
    public String labelThird;
    public String labelFourth;
    public String labelFifth;
    public String labelTitle;
    /**
     * Content size without padding, set in onMeasure.
     */
    public int chartHeight;
    public int chartWidth;
    public float highlightX;
    public float highlightY;
    public Paint rangeRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint alternateRangeRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint rangePathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path bubblePath = new Path();
    public Path curvePath = new Path();
    public Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path gridPath = new Path();
    public List<PointF> points = new ArrayList<>();
    /**
     * Scratch rectangle reused for text measurement and the bubble bounds, so its contents change
     * with each draw.
     */
    public Rect textBounds = new Rect();
    public RectF bubbleRect = new RectF();
    public LinearGradient gradient;
    /**
     * Value shown in the bubble, and the rate mapped to the top of the compressed band above the
     * danger rate.
     */
    public int currentValue;
    /**
     * Rate where the DANGEROUS level starts for age; fixes the vertical scale and the grid values.
     */
    public int dangerHeartRate;
    public List<Path> rangePaths;
    public List<RectF> rangeRects;
    public List<RectF> alternateRangeRects;
    public List<Path> alternateRangePaths;

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    /**
     * The bubble is a pointer 20 px wide and 10 px tall, rising from the highlighted point to a
     * pill of height 2r and width w + 2r. Here r is half the text height plus 5, so the pill's
     * ends are half circles. The pill is centered on highlightX, then clamped into the view.
     * Example: text 60 x 20 gives r = 15 and width 90; with highlightX 30 the left edge would be
     * -15 and becomes 0.
     */
    public final void drawValueBubble(Canvas canvas) {
        valuePaint.setColor(valueColor);
        String valueText = Math.round(currentValue) + unit;
        valuePaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
        int h = textBounds.height();
        int w = textBounds.width();
        int r = h / 2 + 5;
        int hix = (int) highlightX;
        int hiy = (int) highlightY;
        int maxX = getWidth() - 2 * r - w;
        int x = hix - w / 2 - r;
        // keep the bubble inside the view horizontally
        if (x < 0) {
            x = 0;
        } else if (x > maxX) {
            x = maxX;
        }
        bubblePath.reset();
        bubblePath.moveTo(hix, hiy);
        bubblePath.lineTo(hix - 10, hiy - 10);
        bubblePath.lineTo(hix + 10, hiy - 10);
        bubblePath.lineTo(hix, hiy);
        // Pill bounds are built in the int scratch rect, then copied to the float rect that
        // addRoundRect takes.
        textBounds.set(x, hiy - 10 - 2 * r, x + r + w + r, hiy - 10);
        bubbleRect.set(textBounds);
        bubblePath.addRoundRect(bubbleRect, r, r, Path.Direction.CCW);
        bubblePath.close();

        canvas.drawPath(bubblePath, valuePaint);
        // One paint fills the shape in valueColor and then draws text in textColor, so this switch
        // must stay between the two calls.
        valuePaint.setColor(textColor);
        // Subtracting half of ascent plus descent centers the glyphs on the pill's middle line at
        // highlightY - 10 - r.
        canvas.drawText(valueText, x + r,
                highlightY - 10 - r - (valuePaint.descent() + valuePaint.ascent()) / 2, valuePaint);
    }

    /**
     * Paths and strips come from the same loop iteration in buildRangePaths, so each pair of lists
     * is indexed together; the two range kinds differ only in strip paint.
     */
    public final void drawRanges(Canvas canvas) {
        if (rangePaths != null) {
            final int N = rangePaths.size();
            for (int index = 0; index < N; ++index) {
                canvas.drawPath(rangePaths.get(index), rangePathPaint);
                canvas.drawRect(rangeRects.get(index), rangeRectPaint);
            }
        }
        if (alternateRangePaths != null) {
            final int N = alternateRangePaths.size();
            for (int index = 0; index < N; ++index) {
                canvas.drawPath(alternateRangePaths.get(index), rangePathPaint);
                canvas.drawRect(alternateRangeRects.get(index), alternateRangeRectPaint);
            }
        }
    }

    /**
     * Zone names sit at fixed heights above the baseline: title at 10.5 units, the five level
     * names at 2.5, 5.5, 6.5, 8 and 9.5 units. With unitSpacing 30 the title is 315 px up.
     */
    public final void drawLabels(Canvas canvas) {
        float yTextDelta = -(labelPaint.descent() + labelPaint.ascent()) / 2;
        float baseHeight = getPaddingTop() + chartHeight - textHeight - 10;

        // The title is drawn before the color reset below, so it keeps labelPaint's incoming
        // color; from drawGrid that is highlightColor.
        canvas.drawText(labelTitle, getPaddingLeft(), baseHeight - unitSpacing * 21 / 2 +
                yTextDelta, labelPaint);
        labelPaint.setColor(textColor);
        labelPaint.setAlpha(128);
        canvas.drawText(labelFirst, getPaddingLeft(), baseHeight - unitSpacing * 5 / 2 +
                yTextDelta, labelPaint);
        canvas.drawText(labelSecond, getPaddingLeft(), baseHeight - unitSpacing * 11 / 2 +
                yTextDelta, labelPaint);
        TextWatermarkHelper.drawWatermark(canvas, empty, getPaddingLeft() + getWidth() / 2, baseHeight - unitSpacing * 13 / 2, true);
        canvas.drawText(labelThird, getPaddingLeft(), baseHeight - unitSpacing * 13 / 2 +
                yTextDelta, labelPaint);
        canvas.drawText(labelFourth, getPaddingLeft(), baseHeight - unitSpacing * 8 + yTextDelta,
                labelPaint);
        canvas.drawText(labelFifth, getPaddingLeft(), baseHeight - unitSpacing * 19 / 2 +
                yTextDelta, labelPaint);
    }

    /**
     * Draws the time axis with a tick and label per segment, then dashed lines at 5, 6, 7, 9 and
     * 10 units labelled with that many tenths of dangerHeartRate, then the zone labels.
     */
    public final void drawGrid(Canvas canvas) {
        String sampleLabel = String.format(axisFormat, 10);
        // Reset because the top grid line in the previous pass left gridPaint in highlightColor.
        gridPaint.setColor(textColor);
        gridPaint.setAlpha(60);
        labelPaint.getTextBounds(sampleLabel, 0, sampleLabel.length(), textBounds);
        int w = (int) textBounds.width();
        canvas.drawLine(getPaddingLeft(), getPaddingTop() + chartHeight - textHeight - 10,
                getPaddingLeft() + chartWidth, getPaddingTop() + chartHeight - textHeight - 10,
                labelPaint);

        // First label is left-aligned, last right-aligned by the sample width, the rest centered
        // on their tick, so none runs past the chart edges.
        for (int i = 0; i <= axisSegments; ++i) {
            String label = String.format(axisFormat, i * stepValue);
            canvas.drawCircle(getPaddingLeft() + chartWidth * i / axisSegments, getPaddingTop() +
                    chartHeight - textHeight - 10, 5, labelPaint);
            if (i == 0) {
                canvas.drawText(label, getPaddingLeft(), getPaddingTop() + chartHeight - textHeight / 2 - 5 - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
            } else if (i == axisSegments) {
                canvas.drawText(label, getPaddingLeft() + chartWidth - w, getPaddingTop() + chartHeight - textHeight / 2 - 5 - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
            } else {
                canvas.drawText(label, getPaddingLeft() + chartWidth * i / axisSegments - w / 2, getPaddingTop() + chartHeight - textHeight / 2 - 5 - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
            }
        }

        String dangerHrLabel = String.valueOf(dangerHeartRate);
        float ofsY = getPaddingTop() + chartHeight - textHeight - 10;
        labelPaint.getTextBounds(dangerHrLabel, 0, dangerHrLabel.length(), textBounds);
        w = (int) textBounds.width();
        int h = (int) textBounds.height();
        for (int i = 5; i <= 10; ++i) {
            if (8 == i) {
                continue;
            }
            String label = String.valueOf(dangerHeartRate * i / 10);
            // Only the last line, the danger rate itself, switches to highlightColor; the label
            // color carries over to the title in drawLabels.
            if (10 == i) {
                gridPaint.setColor(highlightColor);
                gridPaint.setAlpha(153);
                labelPaint.setColor(highlightColor);
            }
            // Values are right-aligned by the danger-rate text width, and lines stop 10 px before
            // that column.
            canvas.drawText(label, getPaddingLeft() + chartWidth - w, ofsY - unitSpacing * i + h /
                    2, labelPaint);
            gridPath.reset();
            gridPath.moveTo(getPaddingLeft(), ofsY - unitSpacing * i);
            gridPath.lineTo(getPaddingLeft() + chartWidth - 10 - w, ofsY - unitSpacing * i);
            canvas.drawPath(gridPath, gridPaint);
        }

        drawLabels(canvas);
    }

    /**
     * x scales timeOffset so that stepValue * axisSegments * 60000 spans chartWidth; y rises
     * unitSpacing * 10 px per dangerHeartRate. Example: stepValue 10, 3 segments, width 900: maxX
     * is 1,800,000, and an offset of 600,000 lands 300 px right of the left padding.
     */
    public final void computePoints() {
        points.clear();
        int left = getPaddingLeft();
        float baseHeight = getPaddingTop() + chartHeight - textHeight - 10;
        int size = samples.size();
        long maxX = stepValue * axisSegments * 60000L;
        for (int i = 0; i < size; ++i) {
            HeartRateSample pair = samples.get(i);
            float heartRate = pair.heartRate;
            // values above the danger rate are squeezed into a narrow band on top
            if (heartRate > dangerHeartRate) {
                heartRate = (heartRate - dangerHeartRate)
                        * (20f / (currentValue - dangerHeartRate)) + dangerHeartRate;
            }
            PointF point = new PointF(left + pair.timeOffset * chartWidth * 1.0f / maxX,
                    baseHeight - heartRate * unitSpacing * 10f / dangerHeartRate);
            if (i == highlightIndex) {
                highlightX = point.x;
                highlightY = point.y;
            }
            points.add(point);
        }

        // Each segment is a quad from the previous midpoint to the next, with the previous sample
        // as control, so interior samples are passed near rather than through. A single sample
        // leaves the path empty.
        curvePath.reset();
        if (size > 1) {
            PointF prev = null;
            for (int i = 0; i < size; ++i) {
                PointF point = points.get(i);
                if (i == 0) {
                    curvePath.moveTo(point.x, point.y);
                } else {
                    float x = (point.x + prev.x) / 2;
                    float y = (point.y + prev.y) / 2;
                    // No earlier midpoint exists yet, so the first segment is a straight line.
                    if (i == 1) {
                        curvePath.lineTo(x, y);
                    } else {
                        // Going straight to the highlighted sample makes the bubble's pointer
                        // touch the drawn line; the next quad then starts from that point.
                        if (i == highlightIndex) {
                            curvePath.lineTo(point.x, point.y);
                        } else {
                            curvePath.quadTo(prev.x, prev.y, x, y);
                        }
                    }
                }
                prev = point;
            }
            // The midpoint scheme stops short of the last sample, so the path is finished with a
            // line to it.
            curvePath.lineTo(prev.x, prev.y);
        }
    }

    /**
     * Can run before onMeasure has set the chart size; onSizeChanged then rebuilds with real
     * sizes. While empty the old cache stays, but onDraw skips it.
     */
    public final void refresh() {
        if (!empty) {
            // Stops are fractions of the content height, top to bottom, paired in order with the
            // five colors.
            float[] stops = {0.09090909F, 0.2909091F, 0.4909091F, 0.5909091F, 1.0F};
            int[] colors = {getResources().getColor(ColorRes.middle_color), getResources()
                    .getColor(ColorRes.good_color), getResources().getColor(ColorRes.normal_color),
                    getResources().getColor(ColorRes.bad_color),
                    getResources().getColor(ColorRes.danger_color),};
            gradient = new LinearGradient(getPaddingLeft(), getPaddingTop(), getPaddingLeft(),
                    getPaddingTop() + chartHeight, colors, stops, Shader.TileMode.CLAMP);

            // Must precede the color lookup and buildRangePaths, which read highlightY and points.
            computePoints();

            // Uses the same stops and colors at highlightY / chartHeight, so the bubble follows
            // the stroke gradient near the highlight.
            valueColor = GradientColorUtils.evaluate(colors, stops, highlightY / chartHeight);

            buildRangePaths();
        }
    }

    /**
     * Both index lists are read as start/end pairs of sample indexes, and a trailing unpaired
     * index is ignored. Each pair yields an area filled between the curve and the baseline, plus a
     * 4 px strip along the baseline. When a list is null or empty, its paths and strips are
     * cleared.
     */
    public final void buildRangePaths() {
        int size = samples.size();
        float baseHeight = getPaddingTop() + chartHeight - textHeight - 10;
        if (rangeIndexes != null && rangeIndexes.size() > 0) {
            PointF point;
            Path path = null;
            RectF rect;
            rangePaths = new LinkedList<>();
            rangeRects = new LinkedList<>();
            final int N = rangeIndexes.size();
            final int MOD = N % 2;
            for (int i = 0; i < N - MOD; i += 2) {
                path = new Path();
                int startIndex = rangeIndexes.get(i);
                int endIndex = rangeIndexes.get(i + 1);
                point = points.get(startIndex);
                float startX = point.x, startY = point.y;
                float firstX = startX;
                path.moveTo(startX, baseHeight);
                path.lineTo(startX, startY);
                // The end index is clamped to the last sample; startIndex is not, so it must index
                // an existing point.
                int end = Math.min(endIndex, size - 1);
                // Interior samples use the same midpoint quads as computePoints, so the area's top
                // edge tracks the stroke.
                for (int k = startIndex + 1; k < end; ++k) {
                    PointF temp = points.get(k);
                    path.quadTo(startX, startY, (temp.x + startX) / 2, (temp.y + startY) / 2);
                    startX = temp.x;
                    startY = temp.y;
                }
                point = points.get(end);
                path.lineTo(point.x, point.y);
                path.lineTo(point.x, baseHeight);
                path.lineTo(firstX, baseHeight);
                path.close();

                rect = new RectF();
                rect.set(firstX, baseHeight - 4.0F, point.x, baseHeight);
                rangeRects.add(rect);

                rangePaths.add(path);
            }
        } else {
            rangePaths = null;
            rangeRects = null;
        }

        // Same construction for the second list; only the strip paint differs when drawn.
        if (alternateRangeIndexes != null && alternateRangeIndexes.size() > 0) {
            PointF point;
            Path path = null;
            RectF rect;
            alternateRangePaths = new LinkedList<>();
            alternateRangeRects = new LinkedList<>();
            final int N = alternateRangeIndexes.size();
            final int MOD = N % 2;
            for (int i = 0; i < N - MOD; i += 2) {
                path = new Path();
                int startIndex = alternateRangeIndexes.get(i);
                int endIndex = alternateRangeIndexes.get(i + 1);
                point = points.get(startIndex);
                float startX = point.x, startY = point.y;
                float firstX = startX;
                path.moveTo(startX, baseHeight);
                path.lineTo(startX, startY);
                int end = Math.min(endIndex, size - 1);
                for (int k = startIndex + 1; k < end; ++k) {
                    PointF temp = points.get(k);
                    path.quadTo(startX, startY, (temp.x + startX) / 2, (temp.y + startY) / 2);
                    startX = temp.x;
                    startY = temp.y;
                }
                point = points.get(end);
                path.lineTo(point.x, point.y);
                path.lineTo(point.x, baseHeight);
                path.lineTo(firstX, baseHeight);
                path.close();

                rect = new RectF();
                rect.set(firstX, baseHeight - 4.0F, point.x, baseHeight);
                alternateRangeRects.add(rect);
                alternateRangePaths.add(path);
            }
        } else {
            alternateRangePaths = null;
            alternateRangeRects = null;
        }
    }

    /**
     * loadResources must come first: the paint setup below reads the sizes, widths and colors it
     * sets, and would otherwise get field defaults.
     */
    public final void initAttributes(AttributeSet attrs, int defStyle) {
        loadResources();
        TextWatermarkHelper.initText(getContext().getApplicationContext());

        rangePathPaint.setColor(getResources().getColor(ColorRes.range_path_color));
        rangePathPaint.setStyle(Paint.Style.FILL);


        rangeRectPaint.setColor(getResources().getColor(ColorRes.normal_range_rect_color));

        alternateRangeRectPaint.setColor(getResources().getColor(ColorRes
                .alternate_range_rect_color));

        valuePaint.setStrokeWidth(strokeWidth);
        valuePaint.setTextSize(valueTextSize);
        FontUtils.applyTypeface(getContext(), valuePaint);
        valuePaint.setStyle(Paint.Style.FILL);

        labelPaint.setTextSize(labelTextSize);
        FontUtils.applyTypeface(getContext(), labelPaint);
        labelPaint.setColor(textColor);
        labelPaint.setAlpha(128);
        labelPaint.setStyle(Paint.Style.FILL);

        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setColor(textColor);
        linePaint.setStyle(Paint.Style.STROKE);

        gridPaint.setStrokeWidth(strokeWidth);
        FontUtils.applyTypeface(getContext(), gridPaint);
        gridPaint.setColor(textColor);
        gridPaint.setAlpha(60);
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 4 px dashes with 4 px gaps for grid lines drawn as paths.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
    }

    /**
     * Must run before computePoints whenever age changes, since the danger rate sets the vertical
     * scale.
     */
    public final void updateDangerLevel() {
        dangerHeartRate = HeartRateLevel.startHeartRateOf(HeartRateLevel.DANGEROUS, age);
    }

    public final void loadResources() {
        Resources resources = getResources();
        labelFirst = resources.getString(StringRes.heart_rate_level_excellent);
        labelSecond = resources.getString(StringRes.heart_rate_level_good);
        labelThird = resources.getString(StringRes.heart_rate_level_normal);
        labelFourth = resources.getString(StringRes.heart_rate_level_bad);
        labelFifth = resources.getString(StringRes.heart_rate_level_danger);
        labelTitle = resources.getString(StringRes.heart_rate_zone);

        textColor = Color.parseColor("#202020");

        // Integer format for time-axis labels; formatted with 10 to size the label band.
        axisFormat = resources.getString(StringRes.date_periods_format);

        highlightColor = resources.getColor(ColorRes.data_pro_color);

        unit = resources.getString(StringRes.date_unit_times_per_minute);

        labelTextSize = resources.getDimensionPixelSize(DimenRes.statistics_label_text_size);

        valueTextSize = resources.getDimensionPixelSize(DimenRes.statistics_value_text_size);

        unitSpacing = resources.getDimensionPixelSize(DimenRes.single_unit_space);

        strokeWidth = resources.getDimensionPixelSize(DimenRes.single_stroke_width);

        lineStrokeWidth = resources.getDimensionPixelSize(DimenRes.high_stroke_width);

    }

    /**
     * age, stepValue and the danger rate update on every call. samples, highlight, ranges and
     * currentValue are replaced only when points is non-empty. Index arguments refer to positions
     * in points.
     */
    public void setData(List<HeartRateSample> points, int age
            ,List<Integer> rangeIndexes
            , List<Integer> alternateRangeIndexes
            , int highlightIndex, int currentValue, int stepValue) {
        this.age = age;
        this.empty = ListUtils.isEmpty(points);
        this.stepValue = stepValue;
        updateDangerLevel();

        if (!empty) {
            this.samples = points;
            this.highlightIndex = highlightIndex;
            this.rangeIndexes = rangeIndexes;
            this.alternateRangeIndexes = alternateRangeIndexes;
            this.currentValue = currentValue;
            String dangerText = dangerHeartRate + unit;
            valuePaint.getTextBounds(dangerText, 0, dangerText.length(), textBounds);
        }

        // textHeight comes from a two-digit sample label, not from the actual labels.
        String sampleLabel = String.format(axisFormat, 10);
        labelPaint.getTextBounds(sampleLabel, 0, sampleLabel.length(), textBounds);
        textHeight = (int) textBounds.height();

        refresh();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!empty) {
            linePaint.setShader(gradient);
            canvas.drawPath(curvePath, linePaint);
            drawRanges(canvas);
            drawValueBubble(canvas);
        }
        drawGrid(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        chartWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        chartHeight = 12 * unitSpacing + textBounds.height() + 20 + getPaddingBottom() +
                getPaddingTop();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), chartHeight);
        chartHeight -= (getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }
}
