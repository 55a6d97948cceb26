package com.torsazo.health.companion.pressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.PressureLevelPercent;

/**
 * A horizontal bar split into one segment per stress level, each as wide as its share of the
 * day's readings, left to right in the order given, in the level's colour.
 */
public class PressureLevelPercentBar extends View {
    public List<PressureLevelPercent> percents = new ArrayList<>();
    public final List<RectF> segments = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PressureLevelPercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setPercents(List<PressureLevelPercent> percents) {
        this.percents = percents == null ? new ArrayList<>() : percents;
        layoutSegments();
        invalidate();
    }

    /**
     * Segment widths are the percents' shares of their sum, so the bar is always full when any
     * level has readings.
     */
    public final void layoutSegments() {
        segments.clear();
        int total = 0;
        for (PressureLevelPercent percent : percents) {
            total += percent.percent;
        }
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (PressureLevelPercent percent : percents) {
            float segmentWidth = total > 0 ? width * percent.percent / total : 0;
            segments.add(new RectF(left, getPaddingTop(), left + segmentWidth, getHeight() - getPaddingBottom()));
            left += segmentWidth;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutSegments();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < segments.size(); i++) {
            paint.setColor(getResources().getColor(percents.get(i).level.colorRes));
            canvas.drawRect(segments.get(i), paint);
        }
    }
}
