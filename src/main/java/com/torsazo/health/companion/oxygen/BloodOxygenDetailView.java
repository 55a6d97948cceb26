/*
 * Draws one blood oxygen chart: a grid scaled from 85% at the bottom to 100% at the top, column
 * labels for a day, week or month, and one rounded vertical bar per range of the record. setData
 * stores the record and the mode, then computeLayout turns them and the view size into edges,
 * label positions, bar paths and the min and max marker points, and invalidate brings on onDraw.
 * onSizeChanged reruns computeLayout because every coordinate depends on width and height. The bar
 * paths are stored on the ranges, so onDraw only strokes what the last layout built.
 */
package com.torsazo.health.companion.oxygen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.List;

import app.core.ArrayRes;
import app.core.ColorRes;
import app.core.DimenRes;
import app.core.StringRes;

/**
 * Layout results live in fields that computeLayout writes and drawChart and onDraw read; labels,
 * positions and paths exist only after a layout with a positive mode.
 */
public class BloodOxygenDetailView extends View {
    public Paint gridPaint;
    public Paint axisPaint;
    public Paint labelPaint;
    public Paint linePaint;
    public Paint pointPaint;
    public BloodOxygenRecord data;
    /**
     * Four labels for the three equal bands between topY and bottomY, from top to bottom.
     */
    public String[] yLabels = new String[]{"100%", "95%", "90%", "85%"};
    public String[] xLabels;
    public float topY;
    public float bottomY;
    public float leftX;
    public float rightX;
    public float barWidth;
    public float sidePadding;
    public float labelInset;
    public float tickLength;
    public float highlightExtra;
    public float labelOffset;
    /**
     * Month lengths indexed by Calendar.MONTH; the February entry is rewritten at each month-mode
     * layout.
     */
    public int[] daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Marker positions are reset to null at each layout and set only for a range that matches the
     * summary.
     */
    public PointF minPoint;
    public PointF maxPoint;
    /**
     * Bounds of the sample text "24", taken once in initPaints and used as the label height for
     * centring and spacing.
     */
    public Rect textBounds = new Rect();
    // mode is 1 for a day, 2 for a week, 3 for a month; -1 until data is set
    public int mode = -1;
    public float[] xPositions;
    // time of the shown record, used to find the length of the month
    public long timeMillis = -1;
    /**
     * columnCount is the number of columns of the chart
     * if mode=week, columnCount is 7
     * if mode=month, columnCount is days of month
     * if mode=day, columnCount is 24 hours
     */
    public int columnCount;
    // dash line path effect
    public DashPathEffect dashEffect = new DashPathEffect(new float[]{4, 4}, 0);

    public BloodOxygenDetailView(Context context, AttributeSet attrs) {
        // Passes default style 0, so all setup happens in the three-argument constructor.
        this(context, attrs, 0);
    }

    public BloodOxygenDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paints must exist before initPaints sets their colours, styles and widths.
        initPaints();
    }

    public final void initPaints() {
        labelInset = getResources().getDimensionPixelSize(
                DimenRes.chart_label_inset);
        labelOffset = getResources().getDimensionPixelSize(
                DimenRes.chart_label_offset);
        // Extra width of the white ring drawn under the min and max markers outside month mode.
        highlightExtra = getResources().getDimensionPixelSize(DimenRes.chart_highlight_extra);
        int gridStroke = getResources().getDimensionPixelSize(
                DimenRes.chart_grid_stroke);

        gridPaint.setColor(getResources().getColor(ColorRes.chart_grid));
        gridPaint.setStrokeWidth(gridStroke);
        gridPaint.setStyle(Paint.Style.FILL);

        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(gridStroke);

        labelPaint.setColor(getResources().getColor(ColorRes.chart_grid));
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextSize(getResources().getDimension(
                DimenRes.chart_label_text_size));
        labelPaint.setStyle(Paint.Style.FILL);

        // Round caps extend each bar stroke by half its width past both path ends, which the bar
        // trimming in computeLayout offsets.
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(ColorRes.chart_bar));

        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setStyle(Paint.Style.FILL);

        String sample = String.valueOf(24);
        labelPaint.getTextBounds(sample, 0, sample.length(), textBounds);
    }

    /**
     * Needs a size and a mode; onSizeChanged and setData both call it, and onDraw relies on the
     * paths and markers it builds.
     */
    public final void computeLayout() {
        topY = getResources().getDimension(DimenRes.chart_margin);
        tickLength = getResources().getDimension(DimenRes.chart_tick_length);
        bottomY = getHeight() - tickLength;
        // The left edge reuses the top margin, while the right and bottom edges keep tickLength
        // free for tick marks.
        leftX = topY;
        rightX = getWidth() - tickLength;
        float gapX = 0;
        minPoint = null;
        maxPoint = null;
        // While mode is still -1 only the edges are set; no labels, positions or paths are built.
        if (mode > 0) {
            if (mode == 1) {
                columnCount = 24;
                xLabels = getResources().getStringArray(ArrayRes.day_hour_labels);
                sidePadding = getResources().getDimensionPixelSize(DimenRes.chart_side_padding);
                barWidth = getResources().getDimensionPixelSize(DimenRes.chart_bar_width);
                // Labels and columns split the width left after both paddings and one bar; with
                // 600 px left, gapX is 600 / 24 = 25, and labelGap divides the same width by the
                // number of hour labels.
                float labelGap = (rightX - leftX - sidePadding * 2 - barWidth) / xLabels.length;
                gapX = (rightX - leftX - sidePadding * 2 - barWidth) / columnCount;
                xPositions = new float[xLabels.length];
                for (int i = 0; i < xPositions.length; i += 1) {
                    // Each label starts over a bar centre, half a bar in from the padded left
                    // edge.
                    xPositions[i] = leftX + sidePadding + barWidth / 2 + labelGap * i;
                }
            } else if (mode == 2) {
                sidePadding = 0;
                barWidth = getResources().getDimensionPixelSize(DimenRes.chart_week_bar_width);
                columnCount = 7;
                xLabels = getResources().getStringArray(ArrayRes.week_labels);
                // Week mode has no padding and seven equal columns; xPositions hold column left
                // edges, and drawChart centres each label within its column.
                float labelGap = (rightX - leftX) / xLabels.length;
                gapX = (rightX - leftX) / columnCount;
                xPositions = new float[xLabels.length];
                for (int i = 0; i < xPositions.length; i += 1) {
                    xPositions[i] = leftX + labelGap * i;
                }
            } else if (mode == 3) {
                sidePadding = getResources().getDimensionPixelSize(DimenRes.chart_side_padding);
                barWidth = getResources().getDimensionPixelSize(DimenRes.chart_bar_width);
                xLabels = getResources().getStringArray(ArrayRes.month_labels);
                // setData always sets timeMillis, so the current time is used only when a layout
                // runs before any data.
                if (timeMillis < 0) {
                    timeMillis = System.currentTimeMillis();
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeMillis);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);

                // Gregorian leap rule: 2024 gives 29 days, 1900 gives 28 and 2000 gives 29.
                if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                    daysInMonth[1] = 29;
                } else {
                    daysInMonth[1] = 28;
                }
                columnCount = daysInMonth[month];

                // For a 28-day month the last label is rewritten with day 28 and, in the loop
                // below, pinned to the last bar at the right edge.
                if (columnCount == 28) {
                    xLabels[xLabels.length - 1] = String.format(getResources()
                            .getString(StringRes.month_day_format), 28);
                }

                gapX = (rightX - leftX - sidePadding * 2 - barWidth) / columnCount;
                xPositions = new float[xLabels.length];
                for (int i = 0; i < xPositions.length; i += 1) {
                    if (i == xPositions.length - 1 && columnCount == 28) {
                        xPositions[i] = rightX - sidePadding - barWidth / 2;
                    } else {
                        // Labels are a week apart: label i sits over the bar of column 7 * i.
                        xPositions[i] = leftX + sidePadding + barWidth / 2 + gapX * 7 * i;
                    }
                }
            }
            // Bars can be built only now that the column width for the mode is known.
            if (data != null) {
                List<BloodOxygenRecord.RangeBloodOxygen> ranges = data.ranges;
                linePaint.setStrokeWidth(barWidth);
                // For any non-null record, ranges must be a list, since it is iterated directly
                // here and again in onDraw.
                for (BloodOxygenRecord.RangeBloodOxygen range : ranges) {
                    Path path = new Path();
                    float index = 0;
                    // range.index picks the column. Day and month centre the bar half a bar in
                    // from the padded edge, and week centres it in its column: with gapX 80, index
                    // 3 lands at leftX + 40 + 240.
                    if (mode == 1) {
                        float startOffset = leftX + sidePadding + barWidth / 2;
                        index = startOffset + range.index * gapX;
                    } else if (mode == 2) {
                        float startOffset = leftX + gapX / 2;
                        index = startOffset + range.index * gapX;
                    } else if (mode == 3) {
                        float startOffset = leftX + sidePadding + barWidth / 2;
                        index = startOffset + range.index * gapX;
                    }

                    // Maps 85 to bottomY and 100 to topY. With topY 20 and bottomY 320, a max of
                    // 95 gives 320 - 300 * 10 / 15 = 120. A max of 100 or more sticks to the top,
                    // and a min of 85 or less to the bottom.
                    float startY = range.max >= 100 ?
                            topY : bottomY - (bottomY - topY) * (range.max - 85) / 15;
                    float stopY = range.min <= 85 ?
                            bottomY : bottomY - (bottomY - topY) * (range.min - 85) / 15;

                    // A bar shorter than half its width becomes a dot at the lower of its two
                    // ends, moved down if its cap would rise above topY. Longer bars lose half a
                    // width at each end so their round caps end on the values.
                    if (Math.abs(startY - stopY) <= barWidth / 2) {
                        startY = Math.max(startY, stopY);
                        if (startY - barWidth / 2 < topY) {
                            startY = topY + barWidth / 2;
                        }
                        stopY = startY;
                    } else {
                        startY += barWidth / 2;
                        stopY -= barWidth / 2;
                    }

                    path.moveTo(index, startY);
                    path.lineTo(index, stopY);
                    // The path is kept on the range for onDraw to stroke with linePaint.
                    range.path = path;
                    // The max marker sits at the top end of the bar whose index equals
                    // lowCountStart and whose max equals the summary max; the min marker uses
                    // lowCountEnd, the summary min and the bottom end.
                    if (data.summary.lowCountStart == range.index
                            && data.summary.max == range.max) {
                        maxPoint = new PointF(index, startY);
                    }
                    if (data.summary.lowCountEnd == range.index
                            && data.summary.min == range.min) {
                        minPoint = new PointF(index, stopY);
                    }
                }
            }
        }
    }

    /**
     * set chart data
     *
     * @param data              record to show, or null when there is none
     * @param mode              1 for a day, 2 for a week, 3 for a month
     */
    public void setData(BloodOxygenRecord data, int mode) {
        this.data = data;
        this.mode = mode;
        // timeMillis follows the record so month mode sizes its columns by that record's month;
        // without a record, the current month is used.
        timeMillis = data != null ? data.time : System.currentTimeMillis();
        // Layout runs before invalidate so the next onDraw sees the new paths and markers.
        computeLayout();
        invalidate();
    }

    public final void drawChart(Canvas canvas) {
        // The top and bottom edges are solid; the vertical lines below use the dashed axis paint.
        canvas.drawLine(leftX, topY, rightX, topY, gridPaint);
        canvas.drawLine(leftX, bottomY, rightX, bottomY, gridPaint);

        axisPaint.setColor(getResources().getColor(ColorRes.chart_grid));
        axisPaint.setPathEffect(dashEffect);

        // Month mode draws no left edge line, and its right edge stops at bottomY instead of
        // running into the tick area.
        if (mode != 3) {
            canvas.drawLine(leftX, topY,
                    leftX, bottomY + tickLength / 2, axisPaint);
        }
        canvas.drawLine(rightX, topY, rightX,
                mode == 3 ? bottomY :
                        bottomY + tickLength / 2, axisPaint);

        labelPaint.setColor(getResources().getColor(ColorRes.chart_grid));
        labelPaint.setTextAlign(Paint.Align.LEFT);

        // Three bands of 5% each, from 100% at topY down to 85% at bottomY.
        float gapY = (bottomY - topY) / 3;
        // inner horizontal grid lines
        for (int i = 1; i < 3; i += 1) {
            canvas.drawLine(leftX, topY + gapY * i, rightX, topY + gapY * i, gridPaint);
        }

        for (int i = 0; i < yLabels.length; i += 1) {
            // monthly label position of last
            float baseline;
            // In month mode the bottom label, 85%, has its baseline on the bottom line instead of
            // being centred on it.
            if (mode == 3 &&
                    i == yLabels.length - 1) {
                baseline = topY + i * gapY;
            } else {
                baseline = topY + i * gapY + textBounds.height() / 2;
            }
            // Y labels are drawn past the right edge, at rightX plus labelInset.
            canvas.drawText(yLabels[i], rightX + labelInset, baseline, labelPaint);
        }

        if (xPositions != null) {
            for (int i = 0; i < xPositions.length; i += 1) {
                if (mode == 1) {
                    // Day and week modes skip the dashed line at the first position.
                    if (i != 0) {
                        canvas.drawLine(xPositions[i], topY, xPositions[i],
                                bottomY + tickLength / 2, axisPaint);
                    }
                    canvas.drawText(xLabels[i], xPositions[i] + labelInset, bottomY + labelOffset
                            + textBounds.height(), labelPaint);
                } else if (mode == 2) {
                    if (i != 0) {
                        canvas.drawLine(xPositions[i], topY,
                                xPositions[i], bottomY + tickLength / 2, axisPaint);
                    }
                    // Week labels are centred in their columns: with a 560 px chart width gapX is
                    // 80, so label 2 is centred at leftX + 160 + 40.
                    float gapX = (rightX - leftX) / 7;
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(xLabels[i], xPositions[i] + gapX / 2, bottomY + labelOffset +
                            textBounds.height(), labelPaint);
                } else if (mode == 3) {
                    canvas.drawLine(xPositions[i], topY, xPositions[i],
                            bottomY + tickLength / 2, axisPaint);
                    canvas.drawText(xLabels[i], xPositions[i] + labelInset, bottomY + labelOffset +
                            textBounds.height(), labelPaint);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas);
        // The paths come from computeLayout; with no record, a centred no-data text takes the
        // place of the bars.
        if (data != null) {
            List<BloodOxygenRecord.RangeBloodOxygen> ranges = data.ranges;
            for (BloodOxygenRecord.RangeBloodOxygen range : ranges) {
                canvas.drawPath(range.path, linePaint);
            }
        } else {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(getResources().
                            getString(StringRes.no_data), getWidth() / 2,
                    (bottomY - topY) / 2,
                    labelPaint);
        }
        // Each marker is a white dot under a smaller coloured dot, which leaves a white ring.
        // Month mode uses barWidth and barWidth - 4; the other modes use barWidth + highlightExtra
        // and barWidth.
        if (minPoint != null) {
            pointPaint.setStrokeWidth(
                    mode == 3 ?
                            barWidth : barWidth + highlightExtra);
            pointPaint.setColor(Color.WHITE);
            canvas.drawPoint(minPoint.x, minPoint.y, pointPaint);

            pointPaint.setColor(getResources().getColor(ColorRes.min_point));
            pointPaint.setStrokeWidth(
                    mode == 3 ?
                            barWidth - 4 : barWidth);
            canvas.drawPoint(minPoint.x, minPoint.y, pointPaint);
        }
        if (maxPoint != null) {
            pointPaint.setStrokeWidth(
                    mode == 3 ?
                            barWidth : barWidth + highlightExtra);
            pointPaint.setColor(Color.WHITE);
            canvas.drawPoint(maxPoint.x, maxPoint.y, pointPaint);

            pointPaint.setColor(getResources().getColor(ColorRes.max_point));
            pointPaint.setStrokeWidth(
                    mode == 3 ?
                            barWidth - 4 : barWidth);
            canvas.drawPoint(maxPoint.x, maxPoint.y, pointPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every coordinate depends on the view's width and height, so the layout is rebuilt for
        // the new size.
        computeLayout();
    }
}
