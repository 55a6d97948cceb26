/*
 * Animates with a Runnable that reposts itself: startWave posts tick, each tick moves phase and
 * redraws, and stopWave or detaching from the window clears waving and removes the callback.
 * onDraw clips to a circle for CIRCLE and derives the water line and wave height from progress and
 * waveStrong. It paints the behind wave, then the front wave over it, through drawWave, and adds
 * the border and text outside the clip. The speed, vector, offset and strength setters only store
 * values that the next tick or frame reads.
 */
package com.torsazo.ticpod.ui.widget.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The firmware update's progress as water in a shape: two moving waves (front and behind, each a
 * vertical colour gradient) filled up to progress/1000 of the height, with an optional border and
 * the percentage as text.
 */
public class WaveView extends View {

    public enum Shape {
        CIRCLE, SQUARE
    }

    private Shape shape = Shape.CIRCLE;
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int[] frontColors = {Color.BLUE, Color.BLUE};
    private int[] behindColors = {Color.CYAN, Color.CYAN};
    private int borderWidth;
    private int animationSpeed = 100;
    private float waveVector = 30f;
    private int waveOffset = 100;
    private int waveStrong = 80;
    private int progress;
    private boolean hideText;
    private boolean waving;
    private float phase;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends the loop if a tick still runs after waving was cleared.
            if (!waving) {
                return;
            }
            phase += waveVector / 100f;
            invalidate();
            // The delay is 1000/speed ms, but never under 16: speed 100 gives 10, raised to 16,
            // and speed 20 gives 50. A speed of 0 or less counts as 1, which gives 1000 ms.
            postDelayed(this, Math.max(16, 1000 / Math.max(1, animationSpeed)));
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        invalidate();
    }

    public void setFrontWaveColor(int top, int bottom) {
        frontColors = new int[]{top, bottom};
        invalidate();
    }

    public void setBehindWaveColor(int top, int bottom) {
        behindColors = new int[]{top, bottom};
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setAnimationSpeed(int speed) {
        animationSpeed = speed;
    }

    public void setWaveVector(float vector) {
        waveVector = vector;
    }

    /** How far (in percent of the width) the behind wave is shifted from the front one. */
    public void setWaveOffset(int offset) {
        waveOffset = offset;
    }

    /** The wave height, in tenths of a percent of the view's height. */
    public void setWaveStrong(int strong) {
        waveStrong = strong;
    }

    /** Water level, 0 to 1000. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(1000, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setHideText(boolean hide) {
        hideText = hide;
        invalidate();
    }

    public void startWave() {
        // The flag stops repeated calls from queueing a second tick loop, which would move the
        // phase twice as often.
        if (!waving) {
            waving = true;
            post(tick);
        }
    }

    public void stopWave() {
        waving = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        canvas.save();
        if (shape == Shape.CIRCLE) {
            Path clip = new Path();
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // y of the still water line, measured from the top: h = 200 and progress 250 give 200 - 50
        // = 150.
        float level = h - h * progress / 1000f;
        // With the default waveStrong of 80 and h = 200, the wave swings 16 px above and below
        // level.
        float amplitude = h * waveStrong / 1000f;
        // The gradients run from the water line to the bottom, so the top colour always sits at
        // the surface. They are rebuilt each frame to follow level.
        behindPaint.setShader(new LinearGradient(0, level, 0, h, behindColors[0], behindColors[1], Shader.TileMode.CLAMP));
        frontPaint.setShader(new LinearGradient(0, level, 0, h, frontColors[0], frontColors[1], Shader.TileMode.CLAMP));
        // The behind wave is shifted by waveOffset percent of one sine cycle: 25 gives π/2, a
        // quarter cycle ahead of the front wave.
        drawWave(canvas, w, h, level, amplitude, phase + (float) (2 * Math.PI * waveOffset / 100f), behindPaint);
        drawWave(canvas, w, h, level, amplitude, phase, frontPaint);
        // Restored before the border and text so that neither is clipped to the circle.
        canvas.restore();
        if (borderWidth > 0) {
            if (shape == Shape.CIRCLE) {
                // The radius is reduced by half the stroke so the whole stroke stays inside the
                // view.
                canvas.drawCircle(w / 2f, h / 2f, (Math.min(w, h) - borderWidth) / 2f, borderPaint);
            } else {
                canvas.drawRect(borderWidth / 2f, borderWidth / 2f, w - borderWidth / 2f, h - borderWidth / 2f, borderPaint);
            }
        }
        if (!hideText) {
            textPaint.setTextSize(h / 5f);
            // Integer division shows whole percent only: progress 999 shows 99%.
            canvas.drawText(progress / 10 + "%", w / 2f, h / 2f, textPaint);
        }
    }

    private void drawWave(Canvas canvas, int w, int h, float level, float amplitude, float shift, Paint paint) {
        path.reset();
        // The shape starts at the bottom-left corner, follows the sine top in 4 px steps and
        // closes through the bottom-right corner, so everything below the wave is filled.
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            // 2πx/w gives exactly one sine cycle across the width.
            float y = level + amplitude * (float) Math.sin(2 * Math.PI * x / w + shift);
            path.lineTo(x, y);
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
