/*
 * Draws a filled circle whose color swings back and forth between a start and an end color while
 * the view is attached to a window. The colors and the duration per sweep come from XML
 * attributes. onAttachedToWindow builds and starts the animator, and onDetachedFromWindow cancels
 * it. The animator drives setColor by property name, and each call redraws the circle.
 */
package com.torsazo.companion.aw.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.torsazo.companion.ai.R;

import app.core.StyleableIds2;

public class BlinkingView extends View {
    public ObjectAnimator animator;
    public Paint paint;
    public int color;
    public int startColor;
    public int endColor;
    public int duration;

    public BlinkingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlinkingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final int defaultColor = getResources().getColor(R.color.color_torsazo_primary_dark);
        // Until the animator delivers its first value, the circle uses the default color.
        this.color = defaultColor;

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds2.BlinkingView);
        // Attribute indices follow StyleableIds2.BlinkingView: 2 is the start color, 1 the end
        // color, 0 the duration in milliseconds (default 1000). Missing colors fall back to the
        // primary dark color.
        this.startColor = a.getColor(2, defaultColor);
        this.endColor = a.getColor(1, defaultColor);
        this.duration = a.getInt(0, 1000);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        a.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The "color" property name resolves to setColor by reflection. A new animator is created
        // on every attach, so start and end colors changed by the setters apply from the next
        // attach.
        animator = ObjectAnimator.ofInt(this, "color",
                startColor, endColor);
        animator.setDuration(duration);
        // Infinite repeat with REVERSE plays start to end, then end to start, and so on. Each
        // sweep lasts duration.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // ArgbEvaluator blends each color channel separately. Plain integer interpolation of
        // packed ARGB values would give wrong intermediate colors.
        animator.setEvaluator(new ArgbEvaluator());

        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Example: in a 100x60 view the radius is 30 and the center is (30, 30). The circle fills
        // the height and sits at the left edge rather than being centered horizontally.
        int radius = Math.min(width, height) / 2;

        paint.setColor(color);
        canvas.drawCircle(radius, radius, radius, paint);
    }

    /**
     * Kept from code shrinking because it is called only by reflection from the animator, never
     * directly in the shown code.
     */
    @Keep
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }
}
