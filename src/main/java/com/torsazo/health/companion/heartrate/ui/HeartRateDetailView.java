/*
 * Draws a heart-rate range chart for a day, week or month (mode 1, 2 or 3), each point shown as a
 * round-capped vertical bar from its minimum to its maximum on a fixed 50 to 200 bpm scale.
 * setData stores the data and mode and calls computeLayout, which works out the plot rectangle,
 * label x positions, one path per point, markers for the summary's minimum and maximum, a week
 * trend line and a reference level; onSizeChanged reruns it so positions follow the view size.
 * onDraw only paints from those results: the grid and labels from drawGrid, the reference line in
 * day mode, the bars or a no-data message, the markers and the week trend. initPaints prepares the
 * paints and label text height once in the constructor.
 */
package com.torsazo.health.companion.heartrate.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.ArrayRes;
import app.core.ColorRes;
import app.core.DimenRes;
import app.core.StringRes;

public class HeartRateDetailView extends View {
    public float chartTop;
    public float chartBottom;
    public float chartLeft;
    public float chartRight;
    public float axisMargin;
    public String[] labels;
    /**
     * X positions parallel to labels; null until a positive mode is laid out, which makes drawGrid
     * skip the x labels.
     */
    public float[] labelPositions;
    public float labelOffsetY;
    public float labelOffsetX;
    public float pointRingWidth;
    public PointF maxPoint;
    public PointF minPoint;
    public int columnCount;
    public float barWidth;
    public float barPadding;
    public HeartRateData data;
    /**
     * Right-hand axis values from top to bottom, one per horizontal line drawn by drawGrid.
     */
    public int[] axisValues = {200, 150, 100, 50};
    /**
     * Days per zero-based month; the February entry is rewritten on every month-mode layout.
     */
    public int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    public Rect textBounds = new Rect();
    public List<PointF> trendPoints = new ArrayList<>();
    public Path trendPath = new Path();
    /**
     * Reference level in pixels and in bpm; -1 means none, which keeps onDraw from drawing the
     * line.
     */
    public float referenceY = -1.0f;
    public float referenceValue = -1.0f;
    public DashPathEffect dashEffect = new DashPathEffect(new float[]{4.0f, 4.0f}, 0.0f);
    /**
     * -1 until setData; 1, 2 and 3 select 24 hourly columns, 7 columns, or one column per day of
     * the month.
     */
    public int mode = -1;
    /**
     * Timestamp whose year and month size the month layout; negative means unset.
     */
    public long time = -1L;
    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint trendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HeartRateDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Rebuilds all geometry from the current size, mode and data. The plot runs from the padding
     * to axisMargin short of the right and bottom edges, leaving room for value labels on the
     * right and x labels below. Markers and the reference level are cleared first so they
     * disappear when data is null or the mode is not positive.
     */
    public final void computeLayout() {
        Resources res = getResources();
        float padding = res.getDimension(DimenRes.chart_padding);
        float margin = this.axisMargin = res.getDimension(DimenRes.axis_margin);
        this.chartTop = padding;
        this.chartBottom = getHeight() - this.axisMargin;
        this.chartLeft = padding;
        this.chartRight = getWidth() - margin;
        this.maxPoint = null;
        this.minPoint = null;
        this.referenceY = -1.0f;
        this.referenceValue = -1.0f;
        if (this.mode > 0) {
            // Counts trend points added so far; the first one starts the path with moveTo.
            int linePointIndex = 0;
            float columnWidth;
            if (this.mode == 1) {
                this.columnCount = 24;
                String[] hours = res.getStringArray(ArrayRes.day_hours);
                this.labels = hours;
                this.barPadding = res.getDimensionPixelSize(DimenRes.bar_side_padding);
                float barSize = res.getDimensionPixelSize(DimenRes.bar_width);
                this.barWidth = barSize;
                // The usable width leaves side padding plus half a bar at each end, so the bar at
                // index 0 starts right after the padding; e.g. 300 px with 10 px padding and 20 px
                // bars leaves 260 px, about 10.8 px per hourly column.
                float labelSpacing = (this.chartRight - this.chartLeft - this.barPadding * 2.0f - barSize) / hours.length;
                columnWidth = (this.chartRight - this.chartLeft - this.barPadding * 2.0f - barSize) / 24.0f;
                this.labelPositions = new float[hours.length];
                int i = 0;
                while (true) {
                    if (i >= this.labelPositions.length) {
                        break;
                    }
                    // Labels spread evenly over the same width from the first bar's centre; with
                    // fewer than 24 labels each spans several columns.
                    this.labelPositions[i] = this.chartLeft + this.barPadding + (this.barWidth / 2.0f) + (i * labelSpacing);
                    i++;
                }
            } else if (this.mode == 2) {
                // Week columns fill the whole width with no side padding; label positions are
                // column left edges, and drawGrid centres the text by adding half a column.
                this.barPadding = 0.0f;
                this.barWidth = res.getDimensionPixelSize(DimenRes.week_bar_width);
                this.columnCount = 7;
                String[] weeks = res.getStringArray(ArrayRes.week_days);
                this.labels = weeks;
                float columnWidth2 = (this.chartRight - this.chartLeft) / weeks.length;
                columnWidth = (this.chartRight - this.chartLeft) / 7.0f;
                this.labelPositions = new float[weeks.length];
                int i = 0;
                while (true) {
                    if (i >= this.labelPositions.length) {
                        break;
                    }
                    this.labelPositions[i] = this.chartLeft + (i * columnWidth2);
                    i++;
                }
            } else if (this.mode == 3) {
                this.barPadding = res.getDimensionPixelSize(DimenRes.bar_side_padding);
                this.barWidth = res.getDimensionPixelSize(DimenRes.bar_width);
                this.labels = res.getStringArray(ArrayRes.month_days);
                if (this.time < 0) {
                    this.time = System.currentTimeMillis();
                }
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(this.time);
                // The month is zero-based, which matches the daysInMonth index.
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                // Leap-year rule (divisible by 4 but not 100, or by 400) gives February 29 days,
                // written into the shared array before the month lookup below.
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    this.daysInMonth[1] = 29;
                } else {
                    this.daysInMonth[1] = 28;
                }
                this.columnCount = this.daysInMonth[month];
                if (this.columnCount == 28) {
                    // For a 28-day month the last label becomes the formatted day 28, and the loop
                    // below pins it to the last bar's centre at the right end.
                    this.labels[this.labels.length - 1] = String.format(res.getString(StringRes.day_of_month_format), 28);
                }
                // Same side allowance as day mode, split over the month's day count; labels fall
                // every seven days, at day indexes 0, 7, 14, 21 and so on.
                float dayWidth = (this.chartRight - this.chartLeft - this.barPadding * 2.0f - this.barWidth) / this.columnCount;
                this.labelPositions = new float[this.labels.length];
                int i = 0;
                while (true) {
                    if (i >= this.labelPositions.length) {
                        break;
                    }
                    if (i == this.labelPositions.length - 1 && this.columnCount == 28) {
                        this.labelPositions[i] = this.chartRight - this.barPadding - (this.barWidth / 2.0f);
                    } else {
                        this.labelPositions[i] = this.chartLeft + this.barPadding + (this.barWidth / 2.0f) + (dayWidth * 7.0f * i);
                    }
                    i++;
                }
                columnWidth = dayWidth;
            } else {
                // Other positive modes get no column width, so their bars all sit at x = 0.
                columnWidth = 0.0f;
            }
            HeartRateData heartRateData = this.data;
            if (heartRateData != null) {
                List<HeartRateData.HeartRatePoint> points = heartRateData.points;
                // Bar thickness is the stroke width of each path, so it must be set from the
                // current mode's barWidth.
                this.barPaint.setStrokeWidth(this.barWidth);
                this.trendPath.reset();
                this.trendPoints.clear();
                for (HeartRateData.HeartRatePoint point : points) {
                    Path path = new Path();
                    float centerX;
                    if (this.mode == 1) {
                        centerX = this.chartLeft + this.barPadding + (this.barWidth / 2.0f) + (point.index * columnWidth);
                    } else if (this.mode == 2) {
                        centerX = this.chartLeft + (columnWidth / 2.0f) + (point.index * columnWidth);
                    } else if (this.mode == 3) {
                        centerX = this.chartLeft + this.barPadding + (this.barWidth / 2.0f) + (point.index * columnWidth);
                    } else {
                        centerX = 0.0f;
                    }
                    // Heart rates from 50 to 200 bpm span the chart from bottom to top
                    float max = point.max;
                    float top;
                    // Values at or above 200 clamp to the top; otherwise y falls linearly, e.g.
                    // chartTop 0, chartBottom 300, max 125 gives 300 - 300 * 75 / 150 = 150.
                    if (max >= 200.0f) {
                        top = this.chartTop;
                    } else {
                        top = this.chartBottom - (((this.chartBottom - this.chartTop) * (max - 50.0f)) / 150.0f);
                    }
                    float min = point.min;
                    float bottom;
                    // Minimums at or below 50 clamp to the bottom line.
                    if (min <= 50.0f) {
                        bottom = this.chartBottom;
                    } else {
                        bottom = this.chartBottom - (((this.chartBottom - this.chartTop) * (min - 50.0f)) / 150.0f);
                    }
                    // Each end is pulled in by half the bar width because the round stroke caps
                    // extend that far, so the drawn bar spans exactly from top to bottom.
                    path.moveTo(centerX, (this.barWidth / 2.0f) + top);
                    path.lineTo(centerX, bottom - (this.barWidth / 2.0f));
                    point.path = path;
                    // A marker goes on the point whose index and value both match the summary: the
                    // maximum at the bar's top, the minimum at its bottom.
                    if (this.data.summary.maxIndex == point.index && this.data.summary.max == point.max) {
                        this.maxPoint = new PointF(centerX, top);
                    }
                    if (this.data.summary.minIndex == point.index && this.data.summary.min == point.min) {
                        this.minPoint = new PointF(centerX, bottom);
                    }
                    // Week mode also builds the average trend line; points without a positive
                    // average are skipped, so the line joins their neighbours directly.
                    if (this.mode == 2) {
                        int heartRate = point.average;
                        if (heartRate > 0) {
                            float ptY = this.chartBottom - (((this.chartBottom - this.chartTop) * (heartRate - 50)) / 150.0f);
                            this.trendPoints.add(new PointF(centerX, ptY));
                            if (linePointIndex == 0) {
                                this.trendPath.moveTo(centerX, ptY);
                            } else {
                                this.trendPath.lineTo(centerX, ptY);
                            }
                            linePointIndex++;
                        }
                    }
                }
                HeartRateData.HeartRateSummary summary = this.data.summary;
                // Uses the resting rate, or the average when resting is zero, mapped with the same
                // 50 to 200 scale.
                float countHr = summary.resting == 0 ? summary.average : summary.resting;
                this.referenceValue = countHr;
                this.referenceY = this.chartBottom - (((this.chartBottom - this.chartTop) * (countHr - 50.0f)) / 150.0f);
            }
        }
    }

    /**
     * Configures paints from dimension and colour resources once; barPaint's stroke width is left
     * to computeLayout and dashPaint's colour and dash effect to drawGrid and onDraw.
     */
    public final void initPaints() {
        Resources res = getResources();
        this.labelOffsetX = res.getDimensionPixelSize(DimenRes.label_offset_x);
        this.labelOffsetY = res.getDimensionPixelSize(DimenRes.label_offset_y);
        this.pointRingWidth = res.getDimensionPixelSize(DimenRes.point_ring_width);
        int lineWidth = res.getDimensionPixelSize(DimenRes.grid_line_width);
        this.gridPaint.setColor(getResources().getColor(ColorRes.grid_color));
        this.gridPaint.setStrokeWidth(lineWidth);
        this.gridPaint.setStyle(Paint.Style.FILL);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setStrokeWidth(lineWidth);
        this.textPaint.setColor(getResources().getColor(ColorRes.grid_color));
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTextSize(getResources().getDimension(DimenRes.axis_text_size));
        this.textPaint.setStyle(Paint.Style.FILL);
        this.barPaint.setStrokeCap(Paint.Cap.ROUND);
        this.barPaint.setStyle(Paint.Style.STROKE);
        this.barPaint.setColor(getResources().getColor(ColorRes.bar_color));
        this.trendPaint.setStyle(Paint.Style.STROKE);
        this.trendPaint.setColor(getResources().getColor(ColorRes.trend_line_color));
        this.trendPaint.setStrokeWidth(res.getDimensionPixelSize(DimenRes.trend_line_width));
        this.pointPaint.setStrokeCap(Paint.Cap.ROUND);
        this.pointPaint.setStyle(Paint.Style.FILL);
        // The bounds of the two-digit text "24" give the text height used to centre and offset
        // every label.
        String sampleText = String.valueOf(24);
        this.textPaint.getTextBounds(sampleText, 0, sampleText.length(), this.textBounds);
    }

    /**
     * Draws four horizontal lines at thirds of the plot height, matching the four axisValues, plus
     * dashed vertical edges, dividers and the x labels. The dashed paint is recoloured here
     * because onDraw switches it to the reference colour after this call.
     */
    public final void drawGrid(Canvas canvas) {
        this.dashPaint.setColor(getResources().getColor(ColorRes.grid_color));
        this.dashPaint.setPathEffect(this.dashEffect);
        canvas.drawLine(this.chartLeft, this.chartTop, this.chartRight, this.chartTop, this.gridPaint);
        canvas.drawLine(this.chartLeft, this.chartBottom, this.chartRight, this.chartBottom, this.gridPaint);
        // Month mode has no left edge and its right edge stops at the bottom line; other modes
        // extend both edges half the axis margin into the label area.
        if (this.mode != 3) {
            canvas.drawLine(this.chartLeft, this.chartTop, this.chartLeft, this.chartBottom + (this.axisMargin / 2.0f), this.dashPaint);
        }
        canvas.drawLine(this.chartRight, this.chartTop, this.chartRight, this.mode == 3 ? this.chartBottom : this.chartBottom + (this.axisMargin / 2.0f), this.dashPaint);
        float gap = (this.chartBottom - this.chartTop) / 3.0f;
        canvas.drawLine(this.chartLeft, this.chartTop + gap, this.chartRight, this.chartTop + gap, this.gridPaint);
        canvas.drawLine(this.chartLeft, this.chartTop + (gap * 2.0f), this.chartRight, this.chartTop + (gap * 2.0f), this.gridPaint);
        this.textPaint.setColor(getResources().getColor(ColorRes.grid_color));
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        int i = 0;
        while (true) {
            if (i >= this.axisValues.length) {
                break;
            }
            // Values are centred on their lines by half the text height, except the bottom value
            // in month mode, whose baseline sits on the bottom line.
            float y = (this.mode == 3 && i == this.axisValues.length - 1) ? this.chartTop + (i * gap) : this.chartTop + (i * gap) + (this.textBounds.height() / 2);
            canvas.drawText(String.valueOf(this.axisValues[i]), this.chartRight + this.labelOffsetX, y, this.textPaint);
            i++;
        }
        if (this.labelPositions == null) {
            return;
        }
        if (this.mode == 1) {
            int labelIndex = 0;
            while (labelIndex < this.labelPositions.length) {
                if (labelIndex != 0) {
                    canvas.drawLine(this.labelPositions[labelIndex], this.chartTop, this.labelPositions[labelIndex], this.chartBottom + (this.axisMargin / 2.0f), this.dashPaint);
                }
                canvas.drawText(this.labels[labelIndex], this.labelPositions[labelIndex] + this.labelOffsetX, this.chartBottom + this.labelOffsetY + this.textBounds.height(), this.textPaint);
                labelIndex++;
            }
        } else if (this.mode == 2) {
            int labelIndex = 0;
            while (labelIndex < this.labelPositions.length) {
                // The first week label sits at chartLeft, where the left dashed edge is already
                // drawn, so it gets no divider.
                if (labelIndex != 0) {
                    canvas.drawLine(this.labelPositions[labelIndex], this.chartTop, this.labelPositions[labelIndex], this.chartBottom + (this.axisMargin / 2.0f), this.dashPaint);
                }
                float columnWidth2 = (this.chartRight - this.chartLeft) / 7.0f;
                // Week labels are centred in their column; the alignment is set back to LEFT at
                // the start of each drawGrid call.
                this.textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(this.labels[labelIndex], this.labelPositions[labelIndex] + (columnWidth2 / 2.0f), this.chartBottom + this.labelOffsetY + this.textBounds.height(), this.textPaint);
                labelIndex++;
            }
        } else if (this.mode == 3) {
            // Month mode draws a divider at every label, including the first, since it has no left
            // edge line.
            for (int labelIndex = 0; labelIndex < this.labelPositions.length; labelIndex++) {
                canvas.drawLine(this.labelPositions[labelIndex], this.chartTop, this.labelPositions[labelIndex], this.chartBottom + (this.axisMargin / 2.0f), this.dashPaint);
                canvas.drawText(this.labels[labelIndex], this.labelPositions[labelIndex] + this.labelOffsetX, this.chartBottom + this.labelOffsetY + this.textBounds.height(), this.textPaint);
            }
        }
    }

    public void setData(HeartRateData dat, int mode) {
        this.data = dat;
        this.mode = mode;
        // With null data the month lookup uses the current time and onDraw shows the no-data
        // message.
        this.time = dat != null ? dat.timestamp : System.currentTimeMillis();
        // If the view has no size yet this layout uses zero width and height; onSizeChanged
        // repeats it once the size is known.
        computeLayout();
        invalidate();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        drawGrid(c);
        // Drawn only in day mode and only for a positive y, which rules out the -1 reset value.
        if (this.mode == 1 && this.referenceY > 0.0f) {
            this.dashPaint.setColor(getResources().getColor(ColorRes.reference_line_color));
            this.dashPaint.setPathEffect(this.dashEffect);
            c.drawLine(this.chartLeft, this.referenceY, this.chartRight, this.referenceY, this.dashPaint);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.textPaint.setColor(getResources().getColor(ColorRes.reference_line_color));
            c.drawText(String.valueOf(Math.round(this.referenceValue)), this.chartRight + this.labelOffsetX, this.referenceY + (this.textBounds.height() / 2), this.textPaint);
        }
        HeartRateData heartRateData = this.data;
        if (heartRateData != null) {
            for (HeartRateData.HeartRatePoint d : heartRateData.points) {
                // The paths were attached to the points by computeLayout.
                c.drawPath(d.path, this.barPaint);
            }
        } else {
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setColor(getResources().getColor(ColorRes.no_data_text_color));
            // Centred horizontally, with its baseline at half the plot height measured from the
            // view's top.
            c.drawText(getResources().getString(StringRes.no_data), getWidth() / 2, (this.chartBottom - this.chartTop) / 2.0f, this.textPaint);
        }
        if (this.minPoint != null) {
            // Each marker is two dots: a white one (colour -1) then a smaller coloured one on top,
            // leaving a white ring; month mode uses one bar width and 4 px less, other modes a
            // ring width wider and one bar width.
            this.pointPaint.setStrokeWidth(this.mode == 3 ? this.barWidth : this.barWidth + this.pointRingWidth);
            this.pointPaint.setColor(-1);
            c.drawPoint(this.minPoint.x, this.minPoint.y, this.pointPaint);
            this.pointPaint.setColor(getResources().getColor(ColorRes.min_point_color));
            this.pointPaint.setStrokeWidth(this.mode == 3 ? this.barWidth - 4.0f : this.barWidth);
            c.drawPoint(this.minPoint.x, this.minPoint.y, this.pointPaint);
        }
        if (this.maxPoint != null) {
            this.pointPaint.setStrokeWidth(this.mode == 3 ? this.barWidth : this.barWidth + this.pointRingWidth);
            this.pointPaint.setColor(-1);
            c.drawPoint(this.maxPoint.x, this.maxPoint.y, this.pointPaint);
            this.pointPaint.setColor(getResources().getColor(ColorRes.max_point_color));
            this.pointPaint.setStrokeWidth(this.mode == 3 ? this.barWidth - 4.0f : this.barWidth);
            c.drawPoint(this.maxPoint.x, this.maxPoint.y, this.pointPaint);
        }
        if (this.mode == 2) {
            Path path = this.trendPath;
            if (path != null) {
                c.drawPath(path, this.trendPaint);
            }
            List<PointF> list = this.trendPoints;
            // Dots are drawn only when there are at least two trend points, each as a
            // reference-coloured outer dot with a smaller white centre.
            if (list != null && list.size() > 1) {
                for (PointF point : this.trendPoints) {
                    this.pointPaint.setStrokeWidth(getResources().getDimensionPixelSize(DimenRes.trend_point_outer_size));
                    this.pointPaint.setColor(getResources().getColor(ColorRes.reference_line_color));
                    c.drawPoint(point.x, point.y, this.pointPaint);
                    this.pointPaint.setStrokeWidth(getResources().getDimensionPixelSize(DimenRes.trend_point_inner_size));
                    this.pointPaint.setColor(-1);
                    c.drawPoint(point.x, point.y, this.pointPaint);
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All positions depend on width and height, so they are rebuilt on every resize.
        computeLayout();
    }

    public HeartRateDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints are ready before any layout or draw.
        initPaints();
    }
}
