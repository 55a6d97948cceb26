/*
 * Bars are centred on the view's horizontal middle line. setRawData and setProgress both
 * invalidate, so onDraw repaints from the shared rawData and progress fields. A touch drag turns
 * the finger's x position into a progress of 0..100 and redraws at each step, but the callback
 * hears the new progress only when the finger lifts.
 */
package com.torsazo.companion.view.audiowave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.AudioWaveCallback;

/**
 * A recording's waveform as a row of bars, one per amplitude byte (0..100). The played part, in
 * percent, is drawn in the accent colour; dragging across the view seeks.
 */
public class AudioWaveView extends View {
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private byte[] rawData = new byte[0];
    private int progress;
    private AudioWaveCallback callback;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playedPaint.setColor(Color.parseColor("#FF6A3D"));
        restPaint.setColor(Color.LTGRAY);
    }

    public void setRawData(byte[] data) {
        rawData = data;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setCallback(AudioWaveCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rawData.length == 0) {
            return;
        }
        // Each byte gets an equal slot across the width, and its bar fills 0.7 of that slot. With
        // a width of 300 and 100 bytes, a slot is 3 px and the bar is 2.1 px, leaving a 0.9 px
        // gap.
        float barWidth = (float) getWidth() / rawData.length;
        float middle = getHeight() / 2f;
        // Integer division rounds the played bar count down. With 100 bytes at progress 45, 45
        // bars are coloured; with 7 bytes at progress 50, 350 / 100 gives 3 bars.
        int played = rawData.length * progress / 100;
        for (int i = 0; i < rawData.length; i++) {
            // Math.abs makes a negative byte draw like a positive one. An amplitude of 100 reaches
            // the top and bottom edges, and -50 gives half of that height.
            float half = middle * Math.abs(rawData[i]) / 100f;
            canvas.drawRect(i * barWidth, middle - half, (i + 0.7f) * barWidth, middle + half,
                    i < played ? playedPaint : restPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until a callback is set or the view is laid out, touches get the default handling; a
        // width of 0 would otherwise divide by zero below.
        if (callback == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // x is clamped to [0, width], so progress stays in 0..100. With a width of 400, x =
            // 100 gives 25.
            setProgress((int) (Math.max(0, Math.min(getWidth(), event.getX())) * 100 / getWidth()));
            if (action == MotionEvent.ACTION_UP) {
                callback.onSeekProgress(progress);
            }
            // Returning true claims the gesture, so the following MOVE and UP events reach this
            // view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
