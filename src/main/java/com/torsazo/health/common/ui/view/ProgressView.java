/*
 * setProgress and reset update the arrays and invalidate. onDraw derives the stroke width and ring
 * radii from the smaller side, then for each ring paints a full grey track and a coloured arc over
 * it. onDraw uses only progress; texts are kept for getText.
 */
package com.torsazo.health.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three concentric progress rings: ring 0 (outer) steps, ring 1 exercise minutes, ring 2 (inner)
 * active count. Each ring holds its progress (1 is a full circle; more is drawn full) and the
 * value's text.
 */
public class ProgressView extends View {
    public static final int RING_COUNT = 3;
    /**
     * One colour per ring index, from outer to inner.
     */
    private static final int[] COLORS = {0xFFFF5A5F, 0xFF2CD38E, 0xFF3AA8FF};

    private final float[] progress = new float[RING_COUNT];
    private final String[] texts = new String[RING_COUNT];
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets a ring's progress and text; an index outside 0..2 is ignored.
     */
    public void setProgress(int ring, float value, String text) {
        if (ring < 0 || ring >= RING_COUNT) {
            return;
        }
        // Negative values become 0, and values above 1 are kept, so getProgress can return more
        // than 1.
        progress[ring] = Math.max(0f, value);
        texts[ring] = text;
        invalidate();
    }

    /**
     * Unlike setProgress, there is no range check here: an index outside 0..2 throws.
     */
    public float getProgress(int ring) {
        return progress[ring];
    }

    public String getText(int ring) {
        return texts[ring];
    }

    /** Empties every ring. */
    public void reset() {
        for (int i = 0; i < RING_COUNT; i++) {
            progress[i] = 0f;
            texts[i] = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // A size of 200 gives 200 / 8 * 0.8 = 20 px.
        float stroke = size / (RING_COUNT * 2 + 2) * 0.8f;
        trackPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < RING_COUNT; i++) {
            // With size 200 and stroke 20, the radii are 90, 65 and 40. The outer ring's stroke
            // reaches the edge, and rings are 5 px apart.
            float radius = size / 2f - stroke * (i * 1.25f + 0.5f);
            if (radius <= 0) {
                break;
            }
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(oval, 0, 360, false, trackPaint);
            ringPaint.setColor(COLORS[i]);
            // The arc starts at 12 o'clock and runs clockwise, capped at a full circle; progress
            // 0.25 sweeps 90 degrees.
            canvas.drawArc(oval, -90, 360 * Math.min(1f, progress[i]), false, ringPaint);
        }
    }
}
