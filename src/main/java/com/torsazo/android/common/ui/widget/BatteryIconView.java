/*
 * Draws from the padded bounds: a rounded body outline, a gray cap on the right, then, for a known
 * level, a bar inset from the outline whose width follows the level. setBattery redraws only when
 * the level changes. onMeasure asks for 24 by 12 dp plus padding.
 */
package com.torsazo.android.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small battery icon: an outline with a cap on the right, filled to the battery level. A level
 * of 20% or less is filled red. A negative level means the level is unknown and leaves the icon
 * empty; levels above 100 are shown as full.
 */
public class BatteryIconView extends View {
    private static final int LOW_LEVEL = 20;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts unknown, so a new view shows an empty outline until setBattery is called.
     */
    private int battery = -1;

    public BatteryIconView(Context context) {
        this(context, null);
    }

    public BatteryIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        // At least 1 px, so the outline stays visible on low-density screens.
        outlinePaint.setStrokeWidth(Math.max(1f, density));
        outlinePaint.setColor(Color.GRAY);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /** Sets the battery level in percent; a negative level means unknown. */
    public void setBattery(int battery) {
        if (this.battery == battery) {
            return;
        }
        this.battery = battery;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (24 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (12 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = outlinePaint.getStrokeWidth();
        // Edges are moved in by half the stroke so the whole stroke falls inside the padded area.
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float right = getWidth() - getPaddingRight() - stroke / 2;
        float bottom = getHeight() - getPaddingBottom() - stroke / 2;
        float height = bottom - top;
        // The cap is a twelfth of the inner width but at least two strokes wide. For example, a 46
        // px inner width with a 2 px stroke gives max(4, 3.83) = 4.
        float capWidth = Math.max(stroke * 2, (right - left) / 12);
        float bodyRight = right - capWidth;

        rect.set(left, top, bodyRight, bottom);
        canvas.drawRoundRect(rect, height / 6, height / 6, outlinePaint);
        fillPaint.setColor(Color.GRAY);
        rect.set(bodyRight, top + height / 3, right, bottom - height / 3);
        canvas.drawRect(rect, fillPaint);

        if (battery < 0) {
            return;
        }
        // Levels above 100 are drawn as 100; for example, 150 fills the body.
        int level = Math.min(battery, 100);
        float inset = stroke * 1.5f;
        // Example: a body 40 px wide inside with a 2 px stroke gives an inset of 3, so 50% fills
        // (40 - 6) * 50 / 100 = 17 px.
        float fillWidth = (bodyRight - left - inset * 2) * level / 100f;
        // Level 20 is red and 21 is green.
        fillPaint.setColor(level <= LOW_LEVEL ? Color.RED : Color.rgb(0x4C, 0xAF, 0x50));
        rect.set(left + inset, top + inset, left + inset + fillWidth, bottom - inset);
        canvas.drawRect(rect, fillPaint);
    }
}
