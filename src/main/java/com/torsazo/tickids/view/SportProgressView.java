/*
 * Draws a circular step counter: a full track ring, a progress arc starting at the top, the
 * current step count in the middle, a target line below it and a title above it. updateData,
 * setCurrSteps and setTargetSteps store new values and call updatePercent, which turns steps and
 * target into a whole percentage and requests a redraw; onDraw only reads these stored fields. The
 * view is a square whose side is a fixed share of the screen width.
 */
package com.torsazo.tickids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.ColorIds;
import app.core.ColorUtils;
import app.core.DisplayUtils;
import app.core.StringIds2;

/**
 * Show a progress view and your target/current steps.
 */
public class SportProgressView extends View {

    /**
     * Divisor in updatePercent; updateData and setTargetSteps store only positive values, so
     * through them it stays above zero.
     */
    public int targetSteps = 3000;
    public int steps;
    /**
     * Whole percent from 0 to 100 that sets the progress arc's length.
     */
    public int percent;
    public int progressColor;
    public int trackColor;
    public int strokeWidth = DisplayUtils.dpToPx(7);
    public int size;
    public int stepsTextColor;
    public int textColor;
    public String defaultText;
    public String displayText;

    public RectF arcBounds;
    public Rect timeBounds = new Rect();
    public Rect stepsBounds = new Rect();
    public Rect targetBounds = new Rect();

    public Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Groups thousands, so 12345 is shown as 12,345 with the locale's grouping separator.
     */
    public DecimalFormat formatter = new DecimalFormat("#,###");

    public SportProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public final String formatTime(long time) {
        // Formats a millisecond timestamp as 24-hour hours and minutes in the device's default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    public final void initLayout() {
        // The side is 53% of the screen width, so 1080 pixels gives 572; onMeasure reports this
        // size whatever the parent allows.
        size = (int) (DisplayUtils.getScreenWidth() * 0.53f);
        // Insetting by half the stroke keeps the whole ring inside the square instead of clipping
        // its outer half.
        arcBounds = new RectF(
                strokeWidth / 2,
                strokeWidth / 2,
                size - strokeWidth / 2,
                size - strokeWidth / 2);
        initColors();
    }

    public final void initColors() {
        defaultText = getContext().getString(StringIds2.stepsDefaultTitle);
        displayText = defaultText;
        progressColor = ColorUtils.getColor(getContext(), ColorIds.stepsProgress);
        trackColor = ColorUtils.getColor(getContext(), ColorIds.stepsTrack);
        stepsTextColor = ColorUtils.getColor(getContext(), ColorIds.stepsText);
        textColor = ColorUtils.getColor(getContext(), ColorIds.stepsLabel);
    }

    public void updateData(boolean isToday, long fastTickleTime, int steps, int targetSteps) {
        // The time-based title is used only for today and a positive timestamp; any other case
        // falls back to the default title.
        if (isToday && (fastTickleTime > 0)) {
            displayText = getContext()
                    .getString(StringIds2.stepsTimeTitle, formatTime(fastTickleTime));
        } else {
            displayText = defaultText;
        }
        this.steps = steps;
        // A zero or negative target is ignored and the previous one is kept.
        if (targetSteps > 0) {
            this.targetSteps = targetSteps;
        }
        updatePercent();
    }

    public final void updatePercent() {
        // Zero steps give a zero-length arc.
        if (steps == 0) {
            percent = 0;
            invalidate();
            return;
        }
        // Any non-zero count under 1% is shown as 1% so some progress stays visible: 20 of 3000
        // steps gives 2000 / 3000 = 0 in integer division, then 1.
        if (steps * 100 / targetSteps == 0) {
            percent = 1;
            invalidate();
            return;
        }
        percent = steps * 100 / targetSteps;
        // Counts over the target stop at 100, so 4500 of 3000 steps (150) still draws one full
        // ring.
        percent = Math.min(percent, 100);
        invalidate();
    }

    public int getSteps() {
        return steps;
    }

    public int getTargetSteps() {
        return targetSteps;
    }

    @Override
    public void onDraw(Canvas canvas) {
        //draw the track arc.
        arcPaint.reset();
        // reset clears everything, including the round cap left by the last progress arc, so
        // anti-aliasing has to be turned on again.
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(trackColor);
        canvas.drawArc(arcBounds, 0, 360, false, arcPaint);

        //draw current steps.
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setColor(stepsTextColor);
        textPaint.setTextSize(DisplayUtils.spToPx(32));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        final String stepsText = formatter.format(steps);
        textPaint.getTextBounds(stepsText, 0, stepsText.length(), stepsBounds);
        // Centred by the measured width; stepsBounds.top is negative, so subtracting half of it
        // lowers the baseline by half the text height and the digits sit centred on the middle
        // line.
        canvas.drawText(stepsText,
                (size - stepsBounds.width()) / 2,
                size / 2 - stepsBounds.top / 2,
                textPaint
        );

        //draw target steps.
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(DisplayUtils.spToPx(14));
        final String targetText = getContext().getString(StringIds2.targetStepsPrefix) + formatter.format(targetSteps);
        textPaint.getTextBounds(targetText, 0, targetText.length(), targetBounds);
        // Subtracting the negative top drops the baseline by the text height, so the target text's
        // top edge lands one sixth of the size below the centre.
        canvas.drawText(targetText,
                (size - targetBounds.width()) / 2,
                size / 2 + size / 6 - targetBounds.top,
                textPaint);

        //draw displayText
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(DisplayUtils.spToPx(14));
        textPaint.getTextBounds(displayText, 0, displayText.length(), timeBounds);
        // The title's baseline sits one sixth of the size above the centre, across from the target
        // line below it.
        canvas.drawText(
                displayText,
                (size - timeBounds.width()) / 2,
                size / 2 - size / 6,
                textPaint);

        //draw progress arc.
        arcPaint.setColor(progressColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        canvas.save();
        // Rotating -90 degrees about the centre moves the arc's start from 3 o'clock to 12
        // o'clock; restore undoes it afterwards.
        canvas.rotate(-90, size / 2, size / 2);
        // The sweep uses integer maths: 25 percent gives 90 degrees and 100 gives a full 360.
        canvas.drawArc(arcBounds, 0, percent * 360 / 100, false, arcPaint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the fixed square from initLayout.
        setMeasuredDimension(size, size);
    }

    /**
     * Changes the count but leaves the title text as it is.
     */
    public void setCurrSteps(int steps) {
        this.steps = steps;
        updatePercent();
    }

    public void setTargetSteps(int targetSteps) {
        if (targetSteps <= 0) {
            return;
        }
        this.targetSteps = targetSteps;
        updatePercent();
    }
}
