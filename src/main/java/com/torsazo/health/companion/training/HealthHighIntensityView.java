/*
 * Draws a seven-column weekly bar chart: faint circles with day labels under the chart, four
 * horizontal lines with value labels, and one rounded vertical bar per sample. setData stores the
 * samples and the first day's start time and calls computePoints, which also runs on every size
 * change. computePoints derives the chart edges from the view size and stores a Path and a
 * LinearGradient on each sample. onDraw only paints those stored paths, so bars match the current
 * data and size only after computePoints has run with both.
 */
package com.torsazo.health.companion.training;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.Chunk;
import app.core.ColorRes;
import app.core.DimenRes;
import app.core.SegmentInfo;
import app.core.StringRes;

public class HealthHighIntensityView extends View {
    /**
     * One day in milliseconds (86,400,000, which fits in an int), used to turn a sample's offset
     * from firstDate into a column index.
     */
    public static final int DAY_MILLIS = ((int) TimeUnit.DAYS.toMillis(1));
    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float innerTopAfterPaddingX;
    public float innerTopY;
    public float chartRightX;

    public String[] days;
    public float iconRadius;
    public float itemSpacing;
    public List<Chunk> dataSource;
    public Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint chartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public long firstDate;

    public float strokeWidth;
    public float verticalPadding;
    public float dateTextOffset;
    public float bottomPadding;

    public HealthHighIntensityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthHighIntensityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private int getViewWidth() {
        return (getWidth() - getPaddingLeft()) - getPaddingRight();
    }

    public final void drawChart(Canvas canvas) {
        int offset;
        float x;

        this.textPaint.setTextSize(getResources().getDimension(DimenRes.highIntensityDayTextSize));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // draw icons and dates
        for (offset = 0; offset < 7; offset++) {
            // Column centres use the same formula as the bars in computePoints, so each circle and
            // day label sits under that day's bar.
            x = innerTopAfterPaddingX + strokeWidth / 2 + (offset * this.itemSpacing);
            canvas.drawCircle(x, this.bottomPadding + this.iconRadius/2, this.verticalPadding, this.iconPaint);
            canvas.drawText(days[offset], x, this.bottomPadding + this.iconRadius + this.dateTextOffset, this.textPaint);
        }
        // draw grid lines
        this.textPaint.setTextAlign(Paint.Align.RIGHT);
        int numberHorizontalGrid = 4;
        float availableHeight = this.bottomPadding - this.innerTopY;
        float gridIterval = availableHeight / numberHorizontalGrid;
        for (offset = 0; offset < numberHorizontalGrid; offset++) {
            float y = this.bottomPadding - (gridIterval * offset);
            if (offset == 0) {
                // The baseline is drawn solid with the text paint instead of the dashed grid
                // paint, and gets no label.
                canvas.drawLine(innerTopAfterPaddingX, y, chartRightX, y, this.textPaint);
            } else {
                canvas.drawLine(innerTopAfterPaddingX, y, chartRightX, y, this.gridPaint);
                canvas.drawText(String.valueOf(offset * 30),
                        chartRightX, (y - (2 * verticalPadding)) - (dateTextOffset /2), this.textPaint);
            }
        }

        //draw bars
        if (this.dataSource != null && this.dataSource.size() > 0) {
            for (Chunk item : this.dataSource) {
                if (item.gradient != null) {
                    // A sample without a gradient keeps whatever shader the previous sample left
                    // on the shared paint.
                    this.chartPaint.setShader(item.gradient);
                }
                canvas.drawPath(item.path, this.chartPaint);
            }
        }
    }

    public final void computePoints() {
        this.innerTopAfterPaddingX = getResources().getDimension(DimenRes.highIntensityChartMargin);
        innerTopY = this.innerTopAfterPaddingX;
        this.chartRightX = ((float) getWidth()) - getResources().getDimension(DimenRes.highIntensityChartEndMargin);
        this.bottomPadding = getResources().getDimension(DimenRes.highIntensityChartBottomMargin);
        // bottomPadding now holds the y of the chart baseline, not a margin.
        this.bottomPadding = ((float) getHeight()) - bottomPadding;

        String text = String.valueOf(7);
        Rect rect = new Rect();
        this.textPaint.getTextBounds(text, 0, text.length(), rect);
        // Height of the digit 7 at textPaint's current size: the label size from initPaints before
        // the first draw, the day text size set in drawChart after it.
        this.dateTextOffset = (float) rect.height();
        if (this.dataSource != null && this.dataSource.size() > 0) {
            for (int i = 0; i < this.dataSource.size(); i++) {
                Chunk point = this.dataSource.get(i);
                // Whole days since firstDate, truncated: a sample 2.5 days after firstDate lands
                // in column 2.
                int weekIndex = (int) ((point.startTime - this.firstDate) / DAY_MILLIS);
                Path path = new Path();
                // Clamping writes back into the sample, so the stored Chunk value itself ends up
                // within 10 to 120.
                if(point.value > 120){
                    point.value = 120;
                }
                // values below 10 are shown as 10
                if(point.value < 10) {
                    point.value = 10;
                }

                float left = innerTopAfterPaddingX + strokeWidth / 2 + (weekIndex * this.itemSpacing);
                // Height scales linearly from the baseline to innerTopY: a value of 60 reaches
                // halfway, 120 the top.
                float top = bottomPadding - (point.value * (bottomPadding - innerTopY)) / 120;
                float bottom = bottomPadding;
                // Both ends are pulled in by half the stroke width because the round caps extend
                // that far, so the drawn bar spans exactly top to baseline.
                path.moveTo(left, bottom - strokeWidth / 2);
                path.lineTo(left, top + strokeWidth / 2);
                point.path = path;
                // The gradient spans only this bar's height, so each bar shows the full colour
                // range whatever its value.
                point.gradient = new LinearGradient(0, top, 0, bottom,
                        getResources().getColor(ColorRes.highIntensityBarStartColor),
                        getResources().getColor(ColorRes.highIntensityBarEndColor), Shader.TileMode.CLAMP);

            }
        }
    }

    public final void initPaints() {
        //config parameters
        this.days = getResources().getStringArray(StringRes.highIntensityWeekDays);
        this.itemSpacing = getResources().getDimension(DimenRes.highIntensityColumnSpacing);
        this.iconRadius = getResources().getDimension(DimenRes.highIntensityDayRowHeight);
        this.strokeWidth = getResources().getDimension(DimenRes.highIntensityBarWidth);
        // Half the indicator size; used as the radius of the day circles and to lift grid labels
        // above their lines.
        this.verticalPadding = getResources().getDimension(DimenRes.highTrainingIndicatorSize) / 2;
        this.iconPaint.setStyle(Paint.Style.FILL);
        this.iconPaint.setColor(Color.WHITE);
        this.iconPaint.setAlpha(51);
        // grid line  paint
        this.gridPaint.setTextAlign(Paint.Align.CENTER);
        this.gridPaint.setColor(Color.WHITE);
        this.gridPaint.setAlpha(51);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setStrokeWidth(getResources().getDimension(DimenRes.highIntensityGridLineWidth));
        this.gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        // label and axis paint
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(getResources().getDimension(DimenRes.highIntensityLabelTextSize));
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAlpha(128);
        // data point paint
        this.chartPaint.setStrokeWidth(this.strokeWidth);
        this.chartPaint.setStrokeCap(Paint.Cap.ROUND);
        this.chartPaint.setStyle(Paint.Style.STROKE);

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        computePoints();

    }

    public void setData(SegmentInfo segmentInfo) {
        // The list is stored by reference and computePoints changes its items in place; if the
        // view has no size yet, onSizeChanged recomputes later.
        this.dataSource = segmentInfo.samples;
        this.firstDate = segmentInfo.startTime;
        computePoints();
        invalidate();
    }
}
