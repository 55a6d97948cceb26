package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.List;

import app.core.SportData;

/**
 * Bar chart of a workout's step samples, one bar a sample over the width: step length when
 * isLength is set, else step rate (first value of each sample). Under it a time axis of three
 * segments of timeInterval minutes.
 */
public class StrideView extends SampleChartView {
    private boolean isLength;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<? extends SportData> samples, boolean isLength, int timeInterval) {
        this.samples = samples;
        this.isLength = isLength;
        this.timeInterval = timeInterval;
        barPaint.setColor(Color.parseColor(isLength ? "#FF8C28" : "#9C64F0"));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = drawTimeAxis(canvas, left, right);
        if (samples == null || samples.isEmpty()) {
            return;
        }
        float max = 0f;
        for (SportData sample : samples) {
            max = Math.max(max, valueOf(sample));
        }
        if (max <= 0f) {
            return;
        }
        int count = samples.size();
        float slot = (right - left) / count;
        for (int i = 0; i < count; i++) {
            float x = left + slot * i;
            float y = bottom - (bottom - top) * valueOf(samples.get(i)) / max;
            canvas.drawRect(x + slot * 0.2f, y, x + slot * 0.8f, bottom, barPaint);
        }
    }
}
