/*
 * Draws a period cycle as a ring of arcs and dots. Appearance (ring width, padding, start and
 * sweep angles, indicator drawable, colours) is fixed at construction, from theme attributes or
 * from preview values in the layout editor. Cycle data lives in public mutable fields, and each
 * setter calls postInvalidate after changing one. onSizeChanged fits arcBounds to the view. onDraw
 * maps each day to the fraction day / (cycleLength - 1) of the sweep, then layers the base ring,
 * menstruation arc, ovulation arc, overlap, progress dot, indicator and current-day dot in that
 * order.
 */
package com.torsazo.ticwear.period.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.wear.util.DimensionUtils;

import app.core.Logger2;
import app.core.PeriodColors;
import app.core.StyleableIds3;
import app.core.ThemeStyles;

/**
 * View to display period cycle status.
 */
public class PeriodCycleView extends View {
    public PeriodCycleView(Context context, AttributeSet attrs) {
        // The two-argument form is the one used when inflating from XML; passing 0 means no
        // default style attribute is looked up.
        this(context, attrs, 0);
    }

    public PeriodCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Supplies ThemeStyles.themeStyle as the default style resource, which is consulted for
        // attributes that neither the XML nor defStyleAttr set.
        this(context, attrs, defStyleAttr, ThemeStyles.themeStyle);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriodCycleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The layout editor gets fixed sample values, including cycle data, so the preview shows a
        // filled ring without reading theme resources.
        if (isInEditMode()) {
            ringWidth = dpToPx(16);
            ringPadding = dpToPx(2);
            startAngle = 135;
            sweepAngle = 270;
            indicator = null;

            baseColor = 0xff444444;
            menstruationColor = 0xffff9aa8;
            ovulationColor = 0xff9ed8c7;
            progressColor = 0xffa7ffe4;
            safeColor = 0xfffbcf64;
            currentDayColor = 0xffffffff;

            cycleLength = 28;
            menstruationLength = 5;

            currentDay = 3;
            progressDay = 14;
            ovulationDay = 6;
        } else {
            // Attributes missing from both XML and style fall back to the defaults given below,
            // which use the same dp sizes and angles as the preview path.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    StyleableIds3.periodCycleView,
                    defStyleAttr, defStyleRes
            );

            ringWidth = a.getDimensionPixelSize(StyleableIds3.periodCycleViewRingWidth, dpToPx(16));
            ringPadding = a.getDimensionPixelSize(StyleableIds3.periodCycleViewRingPadding, dpToPx(2));
            startAngle = a.getFloat(StyleableIds3.periodCycleViewStartAngle, 135);
            sweepAngle = a.getFloat(StyleableIds3.periodCycleViewSweepAngle, 270);
            indicator = a.getDrawable(StyleableIds3.periodCycleViewIndicator);

            baseColor = a.getColor(
                    StyleableIds3.periodCycleViewBaseColor,
                    context.getResources().getColor(PeriodColors.baseColor)
            );
            menstruationColor = a.getColor(
                    StyleableIds3.periodCycleViewMenstruationColor,
                    context.getResources().getColor(PeriodColors.menstruationColor)
            );
            ovulationColor = a.getColor(
                    StyleableIds3.periodCycleViewOvulationColor,
                    context.getResources().getColor(PeriodColors.ovulationColor)
            );
            progressColor = a.getColor(
                    StyleableIds3.periodCycleViewProgressColor,
                    context.getResources().getColor(PeriodColors.progressColor)
            );
            safeColor = a.getColor(
                    StyleableIds3.periodCycleViewSafeColor,
                    context.getResources().getColor(PeriodColors.safeColor)
            );
            currentDayColor = a.getColor(
                    StyleableIds3.periodCycleViewCurrentDayColor,
                    context.getResources().getColor(PeriodColors.currentDayColor)
            );

            // The TypedArray must be recycled once read; every value has already been copied into
            // a final field by this point.
            a.recycle();
        }

        // Round caps extend each arc by half the ring width past its ends, which matches the dots'
        // radius of ringWidth / 2.
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(ringWidth);
        arcPaint.setAntiAlias(true);

        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        // Translucent black fill with a blurred black shadow layer; drawShadowDot paints it just
        // under the current-day dot.
        shadowPaint.setColor(Color.argb(160, 0, 0, 0));
        shadowPaint.setShadowLayer(dpToPx(2), 0, 0, Color.BLACK);
    }

    public final int ringWidth;
    public final int ringPadding;

    public final float startAngle;
    public final float sweepAngle;
    public final Drawable indicator;

    public final int baseColor;
    public final int menstruationColor;
    public final int ovulationColor;
    public final int progressColor;
    public final int safeColor;
    public final int currentDayColor;

    /**
     * At 0, every cycle-based arc and dot is skipped; onDraw and checkValues act only when this is
     * greater than 1.
     */
    public int cycleLength = 0;
    public int menstruationLength = 0;

    /**
     * -1 means unset: a negative currentDay hides the current-day dot, and a negative progressDay
     * hides both the ovulation window and the progress dot.
     */
    public int currentDay = -1;
    public int progressDay = -1;
    /**
     * onDraw uses this as the length in days of a window ending at progressDay, not as a day
     * index; 0 hides that window.
     */
    public int ovulationDay = 0;

    public Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Ellipse on which arc strokes are centred; it stays empty until onSizeChanged runs.
     */
    public RectF arcBounds = new RectF();

    public final int dpToPx(int dp) {
        return (int) DimensionUtils.dp2px(getContext(), dp);
    }

    /**
     * Only logs inconsistent data; nothing here corrects it, so onDraw draws whatever values are
     * stored.
     */
    public final void checkValues() {
        if (cycleLength > 1 && menstruationLength > cycleLength) {
            Logger2.logFormat(
                    "period.ui.cycle_view",
                    "Menstruation %d is longer than cycle length %d!",
                    menstruationLength,
                    cycleLength
            );
        }

        if (cycleLength > 1 && (currentDay < 0 || currentDay >= cycleLength)) {
            Logger2.logFormat(
                    "period.ui.cycle_view",
                    "Current day %d is invalid in cycle %d!",
                    currentDay,
                    cycleLength
            );
        }

        if (cycleLength > 1 && ovulationDay > cycleLength) {
            Logger2.logFormat(
                    "period.ui.cycle_view",
                    "Ovulation %d is longer than cycle length %d!",
                    ovulationDay,
                    cycleLength
            );
        }
    }

    // angle is in degrees
    public final float polarX(float cx, float r, float angle) {
        // Math.cos takes radians, so the degree angle is scaled first; r is measured along x from
        // cx.
        return (float) (cx + r * Math.cos(angle * 0.01745328f));
    }

    // angle is in degrees
    public final float polarY(float cy, float r, float angle) {
        return (float) (cy + r * Math.sin(angle * 0.01745328f));
    }

    /**
     * Progress is clamped to [0, 1] so the dot never leaves the sweep. Example with start 135 and
     * sweep 270: progress 0.5 gives angle 270, which on the y-down canvas is the top of the ring.
     */
    public final void drawDot(Canvas canvas, float progress, int color) {
        progress = progress < 0 ? 0 : progress;
        progress = progress > 1 ? 1 : progress;
        final float angle = startAngle + sweepAngle * progress;
        dotPaint.setColor(color);
        final float cx = polarX(arcBounds.centerX(), arcBounds.width() / 2, angle);
        final float cy = polarY(arcBounds.centerY(), arcBounds.height() / 2, angle);
        canvas.drawCircle(cx, cy, ringWidth / 2.0f, dotPaint);
    }

    /**
     * Only the lower bound of level and the upper bound of length are clamped. A non-positive
     * length, such as a one-day span of 0 / (cycleLength - 1), is drawn as a dot at level instead,
     * so the day is still marked.
     */
    public final void drawArc(Canvas canvas, float level, float length, int color) {
        level = level < 0 ? 0 : level;
        length = length > 1 ? 1 : length;
        if (length > 0) {
            final float startAngle = this.startAngle;
            final float sweepAngle = this.sweepAngle;
            final float start = startAngle + sweepAngle * level;
            final float sweep = sweepAngle * length;
            arcPaint.setColor(color);
            canvas.drawArc(arcBounds, start, sweep, false, arcPaint);
        } else {
            drawDot(canvas, level, color);
        }
    }

    public final void drawShadowDot(Canvas canvas, float progress) {
        progress = progress < 0 ? 0 : progress;
        progress = progress > 1 ? 1 : progress;
        final float angle = startAngle + sweepAngle * progress;
        final float cx = polarX(arcBounds.centerX(), arcBounds.width() / 2, angle);
        final float cy = polarY(arcBounds.centerY(), arcBounds.height() / 2, angle);
        canvas.drawCircle(cx, cy, ringWidth / 2.0f, shadowPaint);
    }

    /**
     * Centres the indicator on the ring at startAngle and rotates it by that angle about its own
     * centre. The drawable is treated as square using its intrinsic width, and save/restore keeps
     * the transform from affecting later draws.
     */
    public final void drawIndicator(Canvas canvas) {
        final float angle = startAngle;
        final float cx = polarX(arcBounds.centerX(), arcBounds.width() / 2.0f, angle);
        final float cy = polarY(arcBounds.centerY(), arcBounds.height() / 2.0f, angle);

        canvas.save();
        final int side = indicator.getIntrinsicWidth();
        canvas.translate(cx - side / 2.0f, cy - side / 2.0f);
        canvas.rotate(angle, side / 2f, side / 2f);
        indicator.setBounds(0, 0, side, side);
        indicator.draw(canvas);
        canvas.restore();
    }

    /**
     * Set period status data.
     *
     * @param cycle Progress day in the cycle, counted from 0.
     * @param ovu   Length of ovulation in days.
     */
    public void setProgress(int cycle, int ovu) {
        // Values are stored without checks, and postInvalidate schedules the redraw from any
        // thread.
        progressDay = cycle;
        ovulationDay = ovu;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Range checks run only in debug builds, and they only log.
        if (Logger2.isDebug()) checkValues();

        // The full-sweep base ring is painted first, so every later layer covers it.
        drawArc(canvas, 0, 1, baseColor);

        if (cycleLength > 1) {

            // Covers days 0 to menstruationLength - 1. The span counts gaps between days, so 5
            // days in a 28-day cycle gives 4 / 27 of the sweep.
            if (menstruationLength > 0) {
                drawArc(
                        canvas,
                        0,
                        (menstruationLength - 1) / (float) (cycleLength - 1),
                        menstruationColor
                );
            }

            if (progressDay >= 0 && ovulationDay > 0) {
                // The window ends at progressDay, spans ovulationDay days and is clamped so it
                // starts no earlier than day 0. Example: progressDay 14, ovulationDay 6 and
                // cycleLength 28 give start 9 and length 5 / 27, covering days 9 to 14.
                final float ovuStart = progressDay < (ovulationDay - 1) ? 0 :
                        progressDay - ovulationDay + 1;
                final float ovuLength = (ovulationDay - 1) / (float) (cycleLength - 1);
                drawArc(canvas, ovuStart / (cycleLength - 1), ovuLength, ovulationColor);

                // Where the window overlaps the menstruation days, the overlap is repainted in
                // safeColor. Example: progressDay 5, ovulationDay 6 and menstruation 5 give start
                // 0 and length min(4, 5) = 4 days.
                if (ovuStart <= menstruationLength - 1) {
                    int length = Math.min(menstruationLength - 1 - (int) ovuStart, ovulationDay -
                            1);
                    drawArc(canvas, ovuStart / (cycleLength - 1), length / (float) (cycleLength -
                            1), safeColor);
                }

            }

            if (progressDay >= 0) {
                drawDot(canvas, progressDay / (float) (cycleLength - 1), progressColor);
            }
        }

        // Drawn after the arcs but before the current-day dot, so that dot stays on top.
        if (indicator != null) {
            drawIndicator(canvas);
        }

        // current day dot and shadow
        if (cycleLength > 1 && currentDay >= 0) {
            // The shadow is drawn first and the dot over it. Day 27 of a 28-day cycle gives
            // progress 1, the end of the sweep.
            float progress = currentDay / (float) (cycleLength - 1);
            drawShadowDot(canvas, progress);
            drawDot(canvas, progress, currentDayColor);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Insetting by padding plus half the ring width keeps the whole stroke inside the view.
        // Example: width 200, padding 2 and ring 16 give left 10 and right 190.
        arcBounds.left = ringPadding + ringWidth / 2.0f;
        arcBounds.top = ringPadding + ringWidth / 2.0f;
        arcBounds.right = w - ringPadding - ringWidth / 2.0f;
        arcBounds.bottom = h - ringPadding - ringWidth / 2.0f;
    }

    /**
     * Set current day.
     */
    public void setCurrentDay(int day) {
        currentDay = day;
        postInvalidate();
    }

    /**
     * Set cycle length.
     */
    public void setCycleLength(int length) {
        // Any value of 1 or less hides every cycle arc and dot on the next draw.
        cycleLength = length;
        postInvalidate();
    }

    /**
     * Set menstruation length.
     */
    public void setMenstruationLength(int length) {
        // A value of 0 or less skips the menstruation arc.
        menstruationLength = length;
        postInvalidate();
    }
}
