/*
 * Plots speed as a polyline inside a plot area inset by 1.5 text sizes above and below. The band
 * above holds the maximum line's label, and the band below holds the time axis. setData stores the
 * samples, the speed bounds and the axis interval, then asks for a redraw. onDraw draws the dashed
 * lines at the maximum and minimum and the axis labels, then the line through the samples. Each
 * speed comes from speedOf, which reads a sample's first value.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import app.core.SportData;

/**
 * Line chart of a workout's speed samples, spread evenly over the width, between the workout's
 * minimum and maximum speed. Under it a time axis has three segments of timeInterval minutes,
 * like the heart-rate chart.
 */
public class SpeedView extends View {
    /**
     * Three segments give four labels: 0, one interval, two intervals and three intervals.
     */
    private static final int AXIS_SEGMENTS = 3;

    private List<? extends SportData> samples;
    private float minSpeed;
    private float maxSpeed;
    /**
     * The default of 1 labels the axis 0, 1, 2, 3 before setData is called.
     */
    private int timeInterval = 1;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path curvePath = new Path();
    /**
     * The paths are reused across draws and reset before each use.
     */
    private final Path gridPath = new Path();

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.parseColor("#1EC8A0"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);
        gridPaint.setColor(Color.parseColor("#33202020"));
        // Dashes are 4 dp on and 4 dp off.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        labelPaint.setColor(Color.parseColor("#80202020"));
        labelPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * samples hold one speed each (the first of their values); null or empty data draws only the
     * axis.
     */
    public void setData(List<? extends SportData> samples, float minSpeed, float maxSpeed, int timeInterval) {
        this.samples = samples;
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.timeInterval = timeInterval;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec's size as given. The height defaults to 160 dp unless the parent
        // constrains it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (160 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // A band of 1.5 text sizes is kept at the top for the maximum's label and at the bottom
        // for the axis labels.
        float labelHeight = labelPaint.getTextSize() * 1.5f;
        float top = getPaddingTop() + labelHeight;
        float bottom = getHeight() - getPaddingBottom() - labelHeight;

        // Dashed lines at the maximum and minimum speed, labelled on the right.
        drawLevel(canvas, top, left, right, maxSpeed);
        drawLevel(canvas, bottom, left, right, minSpeed);
        for (int i = 0; i <= AXIS_SEGMENTS; i++) {
            String label = String.valueOf(i * timeInterval);
            float x = left + (right - left) * i / AXIS_SEGMENTS;
            float w = labelPaint.measureText(label);
            // The first label is left-aligned, the last right-aligned and the middle ones centred,
            // so none runs past the edges. With an interval of 5 they read 0, 5, 10, 15.
            float textX = i == 0 ? x : (i == AXIS_SEGMENTS ? x - w : x - w / 2);
            canvas.drawText(label, textX, getHeight() - getPaddingBottom() - labelPaint.descent(), labelPaint);
        }

        // Fewer than two samples leave only the reference lines and the axis.
        if (samples == null || samples.size() < 2) {
            return;
        }
        // With min 8 and max 12, a speed of 10 gives a ratio of 0.5, which is the midpoint. A zero
        // or negative range puts every point on the middle line.
        float range = maxSpeed - minSpeed;
        int count = samples.size();
        curvePath.reset();
        for (int i = 0; i < count; i++) {
            float speed = speedOf(samples.get(i));
            float x = left + (right - left) * i / (count - 1);
            float ratio = range > 0 ? (speed - minSpeed) / range : 0.5f;
            // y is measured up from the bottom, so higher speeds sit higher, and the ratio is
            // clamped to the plot area.
            float y = bottom - (bottom - top) * Math.max(0f, Math.min(1f, ratio));
            if (i == 0) {
                curvePath.moveTo(x, y);
            } else {
                curvePath.lineTo(x, y);
            }
        }
        canvas.drawPath(curvePath, linePaint);
    }

    private void drawLevel(Canvas canvas, float y, float left, float right, float value) {
        gridPath.reset();
        gridPath.moveTo(left, y);
        gridPath.lineTo(right, y);
        canvas.drawPath(gridPath, gridPaint);
        // The value is rounded to the nearest integer: 12.6 reads "13".
        String label = String.valueOf(Math.round(value));
        // The label is right-aligned, and its baseline sits one descent above the line.
        canvas.drawText(label, right - labelPaint.measureText(label), y - labelPaint.descent(), labelPaint);
    }

    /**
     * A missing or non-numeric first value reads as 0, which sits at or below the minimum line.
     */
    private static float speedOf(SportData sample) {
        Object[] values = sample.values;
        if (values == null || values.length == 0 || !(values[0] instanceof Number)) {
            return 0f;
        }
        return ((Number) values[0]).floatValue();
    }
}
