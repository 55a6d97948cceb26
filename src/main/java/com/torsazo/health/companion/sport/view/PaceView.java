/*
 * Plots pace as a polyline. setData stores the samples, the fastest pace and the axis interval,
 * then asks for a redraw. onDraw lets SampleChartView draw the time axis and return the chart's
 * bottom. It then maps each sample's pace between fastestPace at the top and the slowest sample at
 * the bottom.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.List;

import app.core.SportData;

/**
 * Line chart of a workout's pace samples (minutes per unit, first value of each sample), spread
 * evenly over the width. Faster pace is drawn higher; the fastest pace of the workout is the top.
 */
public class PaceView extends SampleChartView {
    /**
     * The top of the scale comes from the caller; a sample faster than this is clamped to the top.
     */
    private float fastestPace;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path curvePath = new Path();

    public PaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.parseColor("#3C8CF0"));
    }

    public void setData(List<? extends SportData> samples, float fastestPace, int timeInterval) {
        this.samples = samples;
        this.fastestPace = fastestPace;
        this.timeInterval = timeInterval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        // The axis is drawn before the data check, so it shows even with no samples; the returned
        // bottom leaves room for its labels.
        float bottom = drawTimeAxis(canvas, left, right);
        // A line needs at least two points.
        if (samples == null || samples.size() < 2) {
            return;
        }
        // Starting from fastestPace keeps the range at zero or above.
        float slowest = fastestPace;
        for (SportData sample : samples) {
            slowest = Math.max(slowest, valueOf(sample));
        }
        float range = slowest - fastestPace;
        int count = samples.size();
        // The path is reused, so it is reset to drop the previous frame's line.
        curvePath.reset();
        for (int i = 0; i < count; i++) {
            float pace = valueOf(samples.get(i));
            float x = left + (right - left) * i / (count - 1);
            // With fastest 4 and slowest 6, a pace of 5 gives a ratio of 0.5, which is halfway
            // down. Equal paces give a range of 0 and a flat line in the middle.
            float ratio = range > 0 ? (pace - fastestPace) / range : 0.5f;
            // Ratio 0 is the top, so slower paces sit lower; clamping keeps them inside the chart.
            float y = top + (bottom - top) * Math.max(0f, Math.min(1f, ratio));
            if (i == 0) {
                curvePath.moveTo(x, y);
            } else {
                curvePath.lineTo(x, y);
            }
        }
        canvas.drawPath(curvePath, linePaint);
    }
}
