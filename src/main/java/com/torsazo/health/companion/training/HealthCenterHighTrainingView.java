/*
 * Draws a fixed row of 20 vertical bars with rounded ends and lights some of them, counted from
 * the left. init reads the bar geometry and colour from resources once. onDraw paints every bar
 * faint, then repaints the first lightCount bars almost opaque. setLightCount stores the count and
 * requests a redraw; the Path and Paint are reused, with only the alpha switched between passes.
 */
package com.torsazo.health.companion.training;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.core.ColorRes;
import app.core.DimenRes;

public class HealthCenterHighTrainingView extends View {
    public Path path = new Path();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Number of bars drawn lit, counted from the left; zero or a negative value leaves every bar
     * dimmed.
     */
    public int lightCount = 0;
    public float viewWidth;
    public float viewHeight;
    public float startX;
    public float startY;
    public float length;
    public float barWidth;

    public HealthCenterHighTrainingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthCenterHighTrainingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // startY is the top of every bar, and each bar runs straight down from it by length, so
        // all bar tops line up.
        this.startY = getResources().getDimension(DimenRes.highTrainingIndicatorSize);
        this.startX = getResources().getDimension(DimenRes.highTrainingBarStartX);
        this.length = getResources().getDimension(DimenRes.highTrainingBarLength);
        this.barWidth = getResources().getDimension(DimenRes.highTrainingBarWidth);
        this.paint.setStrokeWidth(this.barWidth);
        // Round caps extend each bar by barWidth/2 past both ends of its path.
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(getResources().getColor(ColorRes.highTrainingBarColor));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // all 20 bars dimmed first, then the lit ones drawn over them
        this.paint.setAlpha(68);
        int i = 0;
        while (i < 20) {
            this.path.reset();
            // Bars sit 2*barWidth apart, so the gap between bars equals the bar width. With barWidth = 4, bar 3
            // sits at startX + 24.
            this.path.moveTo(this.startX + (this.barWidth * ((float) i)) * 2.0f, this.startY);
            this.path.lineTo(this.startX + (((float) i) * this.barWidth) * 2.0f, this.startY + this.length);
            canvas.drawPath(this.path, this.paint);
            i++;
        }
        // Alpha is set again because the shared Paint was left at the dim value; 225 of 255 makes
        // lit bars nearly opaque, against 68 for the dim ones.
        this.paint.setAlpha(225);
        if (this.lightCount > 0) {
            int k = 0;
            while (k < this.lightCount) {
                this.path.reset();
                // Lit bars reuse the dim pass's x positions, so lit bar k exactly overdraws dim
                // bar k.
                this.path.moveTo(this.startX + (this.barWidth * ((float) k)) * 2.0f, this.startY);
                this.path.lineTo(this.startX + (((float) k) * this.barWidth) * 2.0f, this.startY + this.length);
                canvas.drawPath(this.path, this.paint);
                k++;
            }
        }
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        this.viewWidth = (float) getWidth();
        this.viewHeight = (float) getHeight();
    }

    public void setLightCount(int lightCount) {
        this.lightCount = lightCount;
        // invalidate schedules onDraw, which reads lightCount again; no other state needs
        // updating.
        invalidate();
    }
}
