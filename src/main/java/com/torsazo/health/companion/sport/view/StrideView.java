package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import app.core.SportData;

/**
 * Bar chart of a workout's step samples, one bar a sample over the width: step length when
 * isLength is set, else step rate (first value of each sample). Under it a time axis of three
 * segments of timeInterval minutes.
 */
public class StrideView extends View {
    private List<? extends SportData> samples;
    private boolean isLength;
    private int timeInterval = 1;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.parseColor("#80202020"));
        labelPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<? extends SportData> samples, boolean isLength, int timeInterval) {
        this.samples = samples;
        this.isLength = isLength;
        this.timeInterval = timeInterval;
        barPaint.setColor(Color.parseColor(isLength ? "#FF8C28" : "#9C64F0"));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (160 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - labelPaint.getTextSize() * 1.5f;
        for (int i = 0; i <= 3; i++) {
            String label = String.valueOf(i * timeInterval);
            float x = left + (right - left) * i / 3;
            canvas.drawText(label, Math.min(x, right - labelPaint.measureText(label)), getHeight() - getPaddingBottom() - labelPaint.descent(), labelPaint);
        }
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

    private static float valueOf(SportData sample) {
        Object[] values = sample.values;
        if (values == null || values.length == 0 || !(values[0] instanceof Number)) {
            return 0f;
        }
        return ((Number) values[0]).floatValue();
    }
}
