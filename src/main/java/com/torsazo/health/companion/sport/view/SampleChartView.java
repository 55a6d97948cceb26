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
 * Base of the workout charts drawn from samples (PaceView, StrideView): 160dp high, with a time axis
 * of three segments of timeInterval minutes along the bottom.
 */
abstract class SampleChartView extends View {
    protected List<? extends SportData> samples;
    protected int timeInterval = 1;

    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    SampleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.parseColor("#80202020"));
        labelPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (160 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /** Draws the time axis labels between left and right; returns the chart's bottom above them. */
    protected float drawTimeAxis(Canvas canvas, float left, float right) {
        for (int i = 0; i <= 3; i++) {
            String label = String.valueOf(i * timeInterval);
            float x = left + (right - left) * i / 3;
            canvas.drawText(label, Math.min(x, right - labelPaint.measureText(label)), getHeight() - getPaddingBottom() - labelPaint.descent(), labelPaint);
        }
        return getHeight() - getPaddingBottom() - labelPaint.getTextSize() * 1.5f;
    }

    /** A sample's value: the first of its values, 0 when it has none. */
    protected static float valueOf(SportData sample) {
        Object[] values = sample.values;
        if (values == null || values.length == 0 || !(values[0] instanceof Number)) {
            return 0f;
        }
        return ((Number) values[0]).floatValue();
    }
}
