/*
 * Draws noise levels as vertical bars on a fixed 0–120 scale, for day, week or month views.
 * setData stores the record and mode, then computeLayout derives the plot edges, column count and
 * label positions from the current size and builds one Path per range; onDraw then draws dashed
 * axes and grid, the average line, and either those paths or a loading hint. The layout fields,
 * the labels array and each range's path are written by computeLayout and only read while drawing,
 * so computeLayout must run again after any change of data, mode or size. The paints are created
 * and configured in the constructor before any drawing.
 */
package com.torsazo.health.companion.noise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.List;

import app.core.R;

/**
 * Noise View.
 */

public class NoiseDetailView extends View {

    /**
     * Null means no data; onDraw then shows the loading text instead of bars.
     */
    public NoiseRecord record;
    public float paddingTop;
    public float paddingLeft;
    public float paddingRight;
    public float labelHeight;
    public float labelGap;
    /**
     * Grid labels from top to bottom; five values give four equal bands of 30 each.
     */
    public int yTickValues[] = {120, 90, 60, 30, 0};
    public float labelMargin;
    public float tickWidth;
    public float bottomY;
    public String[] labels;
    public float[] positions;
    public float barWidth;
    public float innerPadding;
    public Rect textBounds = new Rect();

    /**
     * The February entry is overwritten on each month layout according to the year's leap status.
     */
    public int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    public Paint gridPaint;
    public Paint axisPaint;
    public Paint textPaint;
    public Paint linePaint;
    /**
     * Dashes of 4 px drawn and 4 px skipped, shared by the axes and the average line.
     */
    public DashPathEffect dashEffect = new DashPathEffect(new float[] {4, 4}, 0);

    /**
     * A value of -1 hides the average line, because onDraw draws it only when averageY is above 0.
     */
    public float averageY = -1;
    public float averageValue = -1;
    // 1 = day, 2 = week, 3 = month
    public int viewMode = -1;
    public long timestamp = -1;
    public int columnCount;

    public NoiseDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoiseDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaints();
    }

    public final void computeLayout() {
        paddingTop = getResources().getDimension(R.dimen.noise_chart_padding);
        labelHeight = getResources().getDimension(R.dimen.noise_chart_label_height);
        // A strip labelHeight high at the bottom holds the x labels; paddingRight is the x
        // coordinate of the plot's right edge, leaving labelHeight of width for the y labels.
        bottomY = getHeight() - labelHeight;
        paddingLeft = paddingTop;
        paddingRight = getWidth() - labelHeight;
        float unit = 0;
        // While viewMode is still -1, only the edges above are computed and no labels, positions
        // or paths exist.
        if (viewMode > 0) {
            if (viewMode == 1) {
                columnCount = 48;
                labels = getResources().getStringArray(R.array.noise_day_labels);
                innerPadding = getResources().getDimensionPixelSize(R.dimen.noise_chart_inner_padding);
                barWidth = getResources().getDimensionPixelSize(R.dimen.noise_chart_day_bar_width);

                // Labels share the width left after the inner padding on both sides and one bar
                // width; with 480 px left and 6 labels each label step is 80 px, while the 48 bar
                // columns are 10 px each.
                unit = (paddingRight - paddingLeft - innerPadding * 2 - barWidth) / labels.length;
                float columnWidth = (paddingRight - paddingLeft - innerPadding * 2 - barWidth)
                    / columnCount;
                positions = new float[labels.length];
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = paddingLeft + innerPadding + barWidth / 2 + unit * i;
                }
                // From here on unit holds the column width, which the bar placement below uses.
                unit = columnWidth;
            } else if (viewMode == 2) {
                innerPadding = 0;
                barWidth = getResources().getDimensionPixelSize(R.dimen.noise_chart_week_bar_width);
                columnCount = 7;
                labels = getResources().getStringArray(R.array.noise_week_labels);

                // Week mode has no inner padding: labels divide the whole plot width, and bars are
                // centred in each of the 7 columns.
                unit = (paddingRight - paddingLeft) / labels.length;
                float columnWidth = (paddingRight - paddingLeft) / columnCount;
                positions = new float[labels.length];
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = paddingLeft + unit * i;
                }
                unit = columnWidth;
            } else if (viewMode == 3) {
                innerPadding = getResources().getDimensionPixelSize(R.dimen.noise_chart_inner_padding);
                barWidth = getResources().getDimensionPixelSize(R.dimen.noise_chart_month_bar_width);
                labels = getResources().getStringArray(R.array.noise_month_labels);

                // setData normally sets the timestamp, so the current time is only a fallback for
                // a layout that runs before it.
                if (timestamp < 0) {
                    timestamp = System.currentTimeMillis();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                // A year divisible by 4 but not by 100, or divisible by 400, gets a 29-day
                // February.
                if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
                    daysInMonth[1] = 29;
                } else {
                    daysInMonth[1] = 28;
                }
                // Calendar.MONTH counts from 0, so it indexes daysInMonth directly.
                columnCount = daysInMonth[month];
                // In a 28-day month the last label is replaced with the formatted last-day text
                // for 28, and below it is pinned to the right end of the plot.
                if (columnCount == 28) {
                    labels[labels.length - 1] = String
                        .format(getResources().getString(R.string.health_data_month_last_day), 28);
                }
                float columnWidth = (paddingRight - paddingLeft - innerPadding * 2 - barWidth)
                    / columnCount;
                positions = new float[labels.length];

                for (int i = 0; i < positions.length; i++) {
                    if (i == positions.length - 1 && columnCount == 28) {
                        positions[i] = paddingRight - innerPadding - barWidth / 2;
                    } else {
                        // Other labels sit one week apart, at columnWidth * 7 * i, so label 1
                        // marks the column of the 8th day.
                        positions[i] =
                            paddingLeft + innerPadding + barWidth / 2 + columnWidth * 7 * i;
                    }
                }
                unit = columnWidth;
            }
            if (record != null) {
                List<NoiseRecord.NoiseRange> ranges = record.ranges;
                Path p;
                float startX;
                float topY;
                float bottomLineY;
                // The round-capped stroke as wide as a bar turns each two-point path into a bar.
                linePaint.setStrokeWidth(barWidth);
                for (NoiseRecord.NoiseRange range : ranges) {
                    p = new Path();
                    startX = 0;
                    if (viewMode == 1) {
                        // With a 10 px column, a range at index 10 starts 100 px to the right of
                        // the first bar centre.
                        startX = paddingLeft + innerPadding + barWidth / 2 + range.index * unit;
                    } else if (viewMode == 2) {
                        startX = paddingLeft + unit / 2 + range.index * unit;
                    } else if (viewMode == 3) {
                        startX = paddingLeft + innerPadding + barWidth / 2 + range.index * unit;
                    }

                    // Noise maps linearly from bottomY (0) up to paddingTop (120); with bottomY
                    // 300 and paddingTop 60, a maxNoise of 60 gives y = 300 - 240 * 60 / 120 =
                    // 180, and 120 or above is held at the top.
                    if (range.maxNoise >= 120) {
                        topY = paddingTop;
                    } else {
                        topY = bottomY - (bottomY - paddingTop) * range.maxNoise / 120;
                    }

                    // A negative minimum is held at the bottom line.
                    if (range.minNoise < 0) {
                        bottomLineY = bottomY;
                    } else {
                        bottomLineY = bottomY - (bottomY - paddingTop) * range.minNoise / 120;
                    }
                    p.moveTo(startX, topY);
                    p.lineTo(startX, bottomLineY);
                    // The path is stored on the range so onDraw can reuse it without recomputing.
                    range.path = p;
                }
                averageValue = record.summary.avgNoise;
                // Uses the same 0–120 mapping as the bars, so an average of 30 lands on the 30
                // grid line.
                averageY = bottomY - (bottomY - paddingTop) * averageValue / 120;
            }
        }
    }

    /**
     * Reads sizes and colours from resources; the bounds of the text "24" serve as the digit
     * height used to centre every label vertically.
     */
    public final void initPaints() {

        labelMargin = getResources().getDimensionPixelSize(R.dimen.noise_chart_label_margin);
        labelGap = getResources().getDimensionPixelSize(R.dimen.noise_chart_label_gap);
        tickWidth = getResources().getDimensionPixelSize(R.dimen.noise_chart_tick_width);
        float dp1 = getResources().getDimensionPixelSize(R.dimen.noise_chart_line_width);
        gridPaint.setColor(getResources().getColor(R.color.noise_chart_axis));
        gridPaint.setStrokeWidth(dp1);
        gridPaint.setStyle(Paint.Style.FILL);

        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(dp1);

        textPaint.setColor(getResources().getColor(R.color.noise_chart_axis));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(getResources().getDimension(R.dimen.noise_chart_text_size));
        textPaint.setStyle(Paint.Style.FILL);

        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(R.color.noise_chart_bar));

        String text = String.valueOf(24);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    public final void drawAxes(Canvas canvas) {
        axisPaint.setColor(getResources().getColor(R.color.noise_chart_axis));
        axisPaint.setPathEffect(dashEffect);

        // Month mode leaves out the left axis, and its right axis stops at the plot bottom instead
        // of reaching into the label strip.
        if (viewMode != 3) {
            canvas.drawLine(paddingLeft, paddingTop, paddingLeft, bottomY + labelHeight / 2, axisPaint);
        }
        canvas.drawLine(paddingRight, paddingTop, paddingRight, viewMode == 3 ? bottomY : bottomY + labelHeight / 2, axisPaint);
        textPaint.setColor(getResources().getColor(R.color.noise_chart_axis));
        // Alignment is reset to LEFT here because the week labels below leave it CENTER.
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Spacing of the four grid bands; a 240 px high plot gives a line every 60 px, each
        // labelled to the right of the plot.
        float gridWidth = (bottomY - paddingTop) / (yTickValues.length - 1);
        for (int i = 0; i < yTickValues.length; i++) {
            float y = paddingTop + gridWidth * i;
            // In month mode the bottom label "0" sits on its line, not centred on it.
            float textY = (viewMode == 3 && i == yTickValues.length - 1)
                ? y : y + textBounds.height() / 2;
            canvas.drawLine(paddingLeft, y, paddingRight, y, gridPaint);
            canvas.drawText(String.valueOf(yTickValues[i]), paddingRight + labelMargin, textY,
                textPaint);
        }

        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                if (viewMode == 1) {
                    // The first divider is skipped in day and week mode; in week mode it would
                    // coincide with the left axis at paddingLeft.
                    if (i != 0) {
                        canvas.drawLine(positions[i], paddingTop, positions[i], bottomY + labelHeight / 2, axisPaint);
                    }

                    canvas.drawText(labels[i], positions[i] + labelMargin,
                        bottomY + labelGap + textBounds.height(), textPaint);
                } else if (viewMode == 2) {
                    if (i != 0) {
                        canvas.drawLine(positions[i], paddingTop, positions[i], bottomY + labelHeight / 2, axisPaint);
                    }

                    // Each week label is centred in its column of one seventh of the plot width.
                    float unit = (paddingRight - paddingLeft) / 7;
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(labels[i], positions[i] + unit / 2,
                        bottomY + labelGap + textBounds.height(), textPaint);
                } else if (viewMode == 3) {
                    canvas.drawLine(positions[i], paddingTop, positions[i], bottomY + labelHeight / 2, axisPaint);
                    canvas.drawText(labels[i], positions[i] + labelMargin,
                        bottomY + labelGap + textBounds.height(), textPaint);
                }

            }
        }

    }

    /**
     * The record's time sets the month used for the month layout; with no record the average is
     * cleared, otherwise computeLayout sets it.
     */
    public void setData(NoiseRecord data, int viewMode) {
        this.record = data;
        this.viewMode = viewMode;
        this.timestamp = data != null ? data.time : System.currentTimeMillis();
        if (data == null) {
            averageY = -1;
            averageValue = -1;
        }
        computeLayout();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAxes(canvas);
        // Drawn after the axes so the average line and its rounded value sit on top of the grid.
        if (averageY > 0) {
            axisPaint.setColor(getResources().getColor(R.color.noise_chart_average));
            axisPaint.setPathEffect(dashEffect);
            canvas.drawLine(paddingLeft, averageY, paddingRight, averageY, axisPaint);
            textPaint.setColor(getResources().getColor(R.color.noise_chart_average));
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.valueOf(Math.round(averageValue)), paddingRight + labelMargin,
                averageY + textBounds.height() / 2, textPaint);
        }

        if (record != null) {
            for (NoiseRecord.NoiseRange range : record.ranges) {
                // Relies on computeLayout having set the path of every range of this record.
                canvas.drawPath(range.path, linePaint);
            }
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(getResources().getColor(R.color.noise_chart_hint));
            // The hint is centred horizontally, with its baseline at half the plot height.
            canvas.drawText(getResources().getString(R.string.weather_loading), getWidth() / 2,
                (bottomY - paddingTop) / 2, textPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeLayout();
    }

}
