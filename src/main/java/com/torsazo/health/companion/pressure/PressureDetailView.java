package com.torsazo.health.companion.pressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

import app.core.PressureSample;

/**
 * The stress chart of a detail page: per column (a half hour of a day, a day of a week or month) a
 * bar from the lowest to the highest reading on a scale of 0 to 100, coloured by the level of its
 * highest reading.
 */
public class PressureDetailView extends View {
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public PressureDayData data;
    /** 1 day, 2 week, 3 month. */
    public int mode = 1;

    public PressureDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PressureDayData data, int mode) {
        this.data = data;
        this.mode = mode;
        invalidate();
    }

    /** Half hours of a day, days of a week, days of the page's month. */
    public int getColumnCount() {
        if (mode == 2) {
            return 7;
        }
        if (mode == 3) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data != null ? data.time : System.currentTimeMillis());
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return 48;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.records == null) {
            return;
        }
        float columnWidth = (float) getWidth() / getColumnCount();
        float height = getHeight();
        for (PressureSample sample : data.records) {
            float top = height * (1 - Math.max(sample.maxValue, sample.value) / 100f);
            float bottom = height * (1 - sample.value / 100f);
            barPaint.setColor(getResources().getColor(levelOf(sample.maxValue).colorRes));
            float left = sample.index * columnWidth + columnWidth / 4;
            canvas.drawRect(left, top, left + columnWidth / 2, Math.max(bottom, top + 1), barPaint);
        }
    }

    /** Relax below 25, low from 25, medium from 50, high from 75. */
    public static PressureRateLevel levelOf(float value) {
        return value >= 75 ? PressureRateLevel.HIGH : value >= 50 ? PressureRateLevel.MEDIUM
                : value >= 25 ? PressureRateLevel.LOW : PressureRateLevel.RELAX;
    }
}
