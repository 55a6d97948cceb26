/*
 * Draws a goal-progress bar. setPercent clamps the value and loads the fill from the sport's
 * primary style. onDraw splits the width into the bar and a label area on the right, and draws the
 * bar across the middle third of the height.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torsazo.health.common.data.pojo.SportType;

/**
 * How much of a workout's goal was done: a bar over a grey track, filled to the percent (0 to 100)
 * in the sport's colour, with the percent written after it.
 */
public class PercentView extends View {
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int percent;
    public Drawable fill;

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPercent(int percent, SportType type) {
        // Clamping turns 130 into 100 and -5 into 0.
        this.percent = Math.max(0, Math.min(100, percent));
        // The style's colour resource is loaded as a drawable so that it can be bounded to the
        // filled part.
        fill = ContextCompat.getDrawable(getContext(), SportStyleProvider.getInstance().getPrimaryStyle(type).colorRes);
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is two text sizes unless the parent imposes one.
        int height = (int) (textPaint.getTextSize() * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String label = percent + "%";
        // The label area is the text's width plus a gap of half a text size.
        float textWidth = textPaint.measureText(label) + textPaint.getTextSize() / 2;
        float barWidth = getWidth() - textWidth;
        float top = getHeight() / 3f;
        float bottom = getHeight() * 2 / 3f;
        canvas.drawRect(0, top, barWidth, bottom, trackPaint);
        // fill is null until setPercent is called; before that only the track and "0%" appear.
        if (fill != null) {
            // The fill width is proportional: a 300 px bar at 40 gives 120 px, and the int cast
            // truncates fractions.
            fill.setBounds(0, (int) top, (int) (barWidth * percent / 100), (int) bottom);
            fill.draw(canvas);
        }
        // The text starts one gap after the bar's end and is roughly centred vertically.
        canvas.drawText(label, getWidth() - textWidth + textPaint.getTextSize() / 2,
                (getHeight() + textPaint.getTextSize()) / 2 - textPaint.descent() / 2, textPaint);
    }
}
