/*
 * Draws a day chart over 48 slots with four parts: four equal horizontal colour bands, one
 * vertical bar per sample spanning its value to its maxValue on a 0–100 scale, hour labels with
 * dashed guides, and two highlighted markers. setData stores the samples and the two highlight
 * entries, then calls layoutChart. layoutChart turns them into pixel geometry (chart bounds, a
 * Path per sample, marker points and one gradient per band). drawChart, called from onDraw, only
 * paints what layoutChart left behind, so layout must run first; it is also rerun from
 * onSizeChanged. Paints are set up once in the constructor through initPaints.
 */
package com.torsazo.health.companion.pressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.ColorRes;
import app.core.DimenRes;
import app.core.PressureSample;

public class PressureChartView extends View {
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Marker points in pixels, filled by layoutChart and reset to null on each layout; drawChart
     * draws them only when both are non-null.
     */
    public PointF firstMarker;
    public PointF secondMarker;
    public List<PressureSample> entries;
    public PressureSample secondEntry;
    public PressureSample firstEntry;
    public float chartLeft;
    public float chartTop;
    public float chartBottom;
    public float chartRight;
    public float labelHeight;
    public float strokeWidth;
    /**
     * One gradient per band, rebuilt on every layout; until the first layout the list is empty and
     * the bands are drawn without a shader.
     */
    public List<LinearGradient> gradients = new ArrayList<>(4);
    /**
     * Band colours from top to bottom: index i colours the i-th band from chartTop, its gradient
     * and its solid swatch.
     */
    public int[] rangeColors = {
            ColorRes.pressure_range_top, ColorRes.pressure_range_upper, ColorRes.pressure_range_lower, ColorRes.pressure_range_bottom,  //颜色
    };
    public int markerRadius;

    public PressureChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }


    public final void drawChart(final Canvas canvas) {
        // The width is divided into 47 steps because slot indices 0 to 47 run from chartLeft to
        // chartRight; sy splits the height into four equal bands.
        final float sx = (chartRight - chartLeft) / 47f;
        final float sy = (chartBottom - chartTop) / 4f;
        textPaint.setColor(Color.WHITE);
        // textPaint also serves as the line paint here, in faint white for the band borders.
        textPaint.setAlpha(0x33);
        for (int i = 0; i < 4; i++) {
            float y1 = chartTop + i * sy;
            fillPaint.setColor(getResources().getColor(rangeColors[i]));
            fillPaint.setAlpha(0x24);
            if (gradients.size() > i) {
                fillPaint.setShader(gradients.get(i));
            }
            canvas.drawRect(chartLeft, y1, chartRight, y1 + sy, fillPaint); //画渐变色

            // reset drops the gradient shader, so the swatch to the right of the chart is solid;
            // the next band sets its own shader again.
            fillPaint.reset();
            fillPaint.setColor(getResources().getColor(rangeColors[i]));
            fillPaint.setAlpha(0xE1);

            // The swatch sits just outside chartRight and is markerRadius * 2 wide.
            canvas.drawRect(chartRight, y1, chartRight + markerRadius * 2, y1 + sy, fillPaint);
            canvas.drawLine(chartLeft, y1, chartRight, y1, textPaint);
        }
        // Closes the bottom edge, since the loop only draws the top edge of each band.
        canvas.drawLine(chartLeft, chartBottom, chartRight, chartBottom, textPaint);

        if (entries != null && entries.size() > 0) {
            for (final PressureSample entry : entries) {
                // Samples that layoutChart skipped have no path and draw nothing.
                if (entry.path != null) {
                    linePaint.setColor(getResources().getColor(ColorRes.pressure_line));
                    canvas.drawPath(entry.path, linePaint);
                }
            }
        }
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(0x5A);

        // Hour labels and dashed guides every six hours of the 48 half-hour slots
        for (int i = 0; i < 48; i++) {
            // Only i = 11, 23 and 35 pass, giving labels 6, 12 and 18 from (i + 1) / 2 with
            // integer division, placed at slot i; slot 47 is excluded.
            if ((i + 1) % 12 == 0 && i != 47) {
                float x1 = (i + 1) / 2;
                if (i == 0 || i == 47) {
                    continue;
                }
                // Labels sit two label heights below the chart bottom, centred on the slot because
                // textPaint aligns to centre.
                canvas.drawText(String.valueOf((int) x1), chartLeft + i * sx, chartBottom + labelHeight * 2, textPaint);
                // The dashed guides stop 4 pixels above the bottom line.
                canvas.drawLine(chartLeft + i * sx, chartTop, chartLeft + i * sx, chartBottom - 4, gridPaint);
            }
        }
        if (firstMarker != null && secondMarker != null) {
            textPaint.setColor(Color.WHITE);
            // setColor(WHITE) also makes the paint opaque again, so each marker becomes a white
            // ring two pixels wide around a coloured dot.
            canvas.drawCircle(firstMarker.x, firstMarker.y, markerRadius + 2, textPaint);
            canvas.drawCircle(secondMarker.x, secondMarker.y, markerRadius + 2, textPaint);

            textPaint.setColor(getResources().getColor(ColorRes.pressure_range_top));

            // The first marker takes the top band colour and the second takes the bottom band
            // colour.
            canvas.drawCircle(firstMarker.x, firstMarker.y, markerRadius, textPaint);

            textPaint.setColor(getResources().getColor(ColorRes.pressure_range_bottom));

            canvas.drawCircle(secondMarker.x, secondMarker.y, markerRadius, textPaint);
        }
    }




    /**
     * The same horizontal margin is used on both sides. Because the bounds come from getWidth and
     * getHeight, the results only make sense once the view has a size.
     */
    public final void layoutChart() {
        float marginLeft = getResources().getDimension(DimenRes.pressure_chart_margin_horizontal);
        float marginTop = getResources().getDimension(DimenRes.pressure_chart_margin_top);
        float marginBottom = getResources().getDimension(DimenRes.pressure_chart_margin_bottom);

        chartTop = marginTop;
        chartBottom = getHeight() - marginBottom;
        chartLeft = marginLeft;
        chartRight = getWidth() - marginLeft;
        // Both markers are cleared first, so a point from an earlier layout never survives when
        // its entry is missing or the condition below fails.
        firstMarker = null;
        secondMarker = null;
        if (entries != null && entries.size() > 0) {
            float size = getResources().getDimension(DimenRes.pressure_chart_line_width);
            final float dw = (chartRight - chartLeft) / 47f;
            for (final PressureSample entry : entries) {
                float b = entry.value;
                float e = entry.maxValue;
                int index = entry.index;
                // Only samples whose value and maxValue are both above zero get a path.
                if (b > 0 && e > 0) {
                    Path path = new Path();
                    float x = chartLeft + entry.index * dw;
                    // Values map from a 0–100 scale. With chartTop 50, chartBottom 250 and a value
                    // of 40, the end lands at 250 - 200 * 40 / 100 = 170, then moves down by half
                    // the line width.
                    float bTop = chartBottom - (chartBottom - chartTop) * b / 100 + size / 2;
                    float eTop = chartBottom - (chartBottom - chartTop) * e / 100 + size / 2;
                    path.moveTo(x, bTop);
                    path.lineTo(x, eTop);
                    // Markers are placed only when both highlight entries exist and their values
                    // differ; otherwise both stay null and neither is drawn.
                    if (firstEntry != null && secondEntry != null && secondEntry.value != firstEntry.value) {
                        if (firstEntry != null && firstEntry.index == index) {
                            // firstEntry, the min argument of setData, is marked at the maxValue
                            // end of its bar; secondEntry, the max argument, is marked at the
                            // value end.
                            firstMarker = new PointF(x, eTop);
                        }
                        if (secondEntry != null && secondEntry.index == index) {
                            secondMarker = new PointF(x, bTop);
                        }
                    }
                    entry.path = path;
                }
            }
        }
        gradients.clear();
        for (int i = 0; i < 4; i++) {
            // Each gradient runs along x from transparent at chartLeft to the band's colour at
            // chartRight, and is clamped beyond those points.
            gradients.add(new LinearGradient(chartLeft, 0, chartRight, 0,
                            0x00000000,
                            getResources().getColor(rangeColors[i]),
                            Shader.TileMode.CLAMP)
            );
        }
    }

    public final void initPaints() {
        strokeWidth = getResources().getDimension(DimenRes.pressure_chart_line_width);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(getResources().getColor(ColorRes.pressure_range_bottom));
        highlightPaint.setAlpha(0x33);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(0x24);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(DimenRes.pressure_chart_text_size));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(getResources().getDimension(DimenRes.pressure_chart_stroke_width));
        textPaint.setAlpha(0x80);

        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);

        String text = String.valueOf(24);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        // labelHeight is measured once from the text "24" and is used to place the hour labels
        // below the chart.
        labelHeight = rect.height();
        gridPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setAlpha(0x33);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(getResources().getDimension(DimenRes.pressure_chart_stroke_width));
        // Guides are dashed as 4 on, 4 off.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        markerRadius = getResources().getDimensionPixelSize(DimenRes.pressure_chart_marker_radius);
    }

    /**
     * min and max are matched to samples by index inside layoutChart; invalidate then asks for a
     * redraw with the new geometry.
     */
    public void setData(List<PressureSample> entries, PressureSample min, PressureSample max) {
        this.entries = entries;
        this.secondEntry = max;
        this.firstEntry = min;
        layoutChart();
        invalidate();
    }


    @Override public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas);
    }



    @Override
    public void onSizeChanged(int width, int height, int left, int top) {
        super.onSizeChanged(width, height, left, top);
        // All geometry depends on the view size, so it is recomputed whenever the size changes.
        layoutChart();
    }
}
