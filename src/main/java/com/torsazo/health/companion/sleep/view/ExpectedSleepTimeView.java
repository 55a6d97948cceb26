/*
 * Draws a grey track and, once both times are set, a coloured bar for the night on a strip that
 * runs from noon to the next noon, with the bedtime written under the bar's left end and the
 * get-up time under its right end. setTimeRange stores the two strings and asks for a redraw.
 * onMeasure reserves the height, and onDraw turns the strings into positions through
 * SleepFormatUtils.
 */
package com.torsazo.health.companion.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.core.SleepFormatUtils;

/**
 * The expected night on a 24-hour dial strip from noon to noon: a bar from the expected bedtime to
 * the expected get-up time ("HH:mm"), with both times written under its ends.
 */
public class ExpectedSleepTimeView extends View {
    /**
     * 1440 minutes; half of it, 720, moves the strip's origin from midnight to noon.
     */
    private static final int MINUTES_PER_DAY = 24 * 60;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String sleepTime;
    public String getUpTime;

    public ExpectedSleepTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        barPaint.setColor(Color.rgb(0x5B, 0x4F, 0xD9));
        textPaint.setColor(Color.DKGRAY);
        // Text size is 12 scaled pixels, so it follows the user's font scale; the measured height
        // and the label band both derive from it.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTimeRange(String sleepTime, String getUpTime) {
        this.sleepTime = sleepTime;
        this.getUpTime = getUpTime;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is three text sizes: the bar above, and the 1.5 text sizes that
        // onDraw keeps below it for the labels.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (textPaint.getTextSize() * 3), heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barBottom = getHeight() - textPaint.getTextSize() * 1.5f;
        canvas.drawRect(0, 0, getWidth(), barBottom, trackPaint);
        // Without both times only the track is drawn.
        if (sleepTime == null || getUpTime == null) {
            return;
        }
        // Minutes after noon, so a night before and after midnight is one bar.
        int start = (SleepFormatUtils.minutesOfDay(sleepTime) + MINUTES_PER_DAY / 2) % MINUTES_PER_DAY;
        int length = SleepFormatUtils.getDurationMinutes(sleepTime, getUpTime);
        // If minutesOfDay gives 1380 for "23:00", start is (1380 + 720) % 1440 = 660, so on a 1440
        // px wide view the bar starts at x 660.
        float left = getWidth() * start / (float) MINUTES_PER_DAY;
        // The end is clamped to the view's width, so a night running past the next noon stops at
        // the edge.
        float right = Math.min(getWidth(), left + getWidth() * length / (float) MINUTES_PER_DAY);
        canvas.drawRect(left, 0, right, barBottom, barPaint);
        canvas.drawText(sleepTime, left, getHeight() - textPaint.descent(), textPaint);
        // The get-up label is right-aligned to the bar's end but never starts left of the bar's
        // start, so on a short bar the two labels begin at the same x.
        canvas.drawText(getUpTime, Math.max(left, right - textPaint.measureText(getUpTime)),
                getHeight() - textPaint.descent(), textPaint);
    }
}
