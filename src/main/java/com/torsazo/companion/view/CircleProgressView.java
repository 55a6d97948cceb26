/*
 * Draws a circular progress ring: a full background ring in bgColor with a progress arc over it,
 * or one solid disc when fill is set. readAttributes loads the settings from XML attributes, with
 * defaults from the app's resources. updatePaints and updateBounds then turn color, thickness and
 * size into the paints and the arcBounds rectangle that onDraw uses. In determinate mode,
 * startAnimations swoops the arc's start angle through one full turn while currentProgress climbs
 * to progress. In indeterminate mode it chains animSteps step animators that grow and shrink a
 * short arc, and restarts the chain when it ends. Animators only write the shared angle and
 * progress fields and call invalidate, and ProgressListeners hear about starts, changes and
 * animation ends.
 */
package com.torsazo.companion.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.torsazo.companion.R;

import java.util.ArrayList;
import java.util.List;

public class CircleProgressView extends View {

    /**
     * Callbacks for clients in listeners: onStart fires only when an indeterminate spin starts,
     * onProgressChanged on every setProgress call, onProgressAnimationEnd when a determinate
     * progress animation ends, and onIndeterminateChanged only when the mode actually flips.
     */
    public interface ProgressListener {
        void onStart();

        void onProgressAnimationEnd(float progress);

        void onProgressChanged(float progress);

        void onIndeterminateChanged(boolean newValue);
    }

    /**
     * progressPaint draws the arc, backgroundPaint draws the full ring behind it, and fillPaint
     * draws the solid disc in fill mode.
     */
    public Paint progressPaint;
    public Paint backgroundPaint;
    public Paint fillPaint;

    /**
     * Listeners are called in insertion order; the list is public and this class has no add
     * method, so clients add to it directly.
     */
    public List<ProgressListener> listeners;

    /**
     * Progress value currently drawn; animators move it toward progress, and onDraw uses it except
     * in edit mode.
     */
    public float currentProgress;
    /**
     * Angle in degrees where the arc begins, written by the swoop animator and the indeterminate
     * step animators.
     */
    public float currentStartAngle;
    /**
     * Length in degrees of the indeterminate arc; determinate drawing ignores it and derives the
     * angle from progress.
     */
    public float sweepAngle;
    /**
     * Extra rotation added to currentStartAngle, used only when drawing in indeterminate mode.
     */
    public float startOffset;
    /**
     * Target progress; with maxProgress it fixes the determinate arc, so 25 of 100 draws 90
     * degrees.
     */
    public float progress;
    public float maxProgress;
    public int thickness;
    public int color;
    public int bgColor;

    /**
     * Animators are kept so later calls can cancel them; they are null until first started and
     * again after detach.
     */
    public ValueAnimator progressAnimator;
    public ValueAnimator swoopAnimator;
    public AnimatorSet indeterminateAnimator;

    public RectF arcBounds;

    /**
     * Side of the square drawing area in pixels, set by onMeasure and onSizeChanged and read by
     * updateBounds.
     */
    public int diameter = 0;
    public float startAngle;
    public int animSwoopDuration;
    public int animSyncDuration;
    public int animDuration;
    /**
     * Number of step animators in one indeterminate cycle; it also divides animDuration and the
     * turn each step makes.
     */
    public int animSteps;
    public boolean indeterminate;
    public boolean animAutostart;
    public boolean fill;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public int getColor() {
        return color;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    public int getThickness() {
        return thickness;
    }

    /**
     * Order matters: readAttributes fills color and thickness before updatePaints applies them,
     * and updatePaints skips fillPaint while it is still null.
     */
    public void init(AttributeSet attrs, int defStyle) {
        listeners = new ArrayList<>();

        readAttributes(attrs, defStyle);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        updatePaints();

        // Copying after updatePaints gives the fill paint the same color and stroke width, and
        // FILL_AND_STROKE makes the full-circle drawArc in onDraw paint a solid disc.
        fillPaint = new Paint(progressPaint);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        arcBounds = new RectF();
    }

    public final void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyle, 0);

        Resources resources = getResources();

        // Every attribute falls back to a value from the app's resources, so each one is optional
        // in XML.
        progress = a.getFloat(R.styleable.CircleProgressView_cpv_progress, resources.getInteger(R.integer.cpv_default_progress));

        maxProgress = a.getFloat(R.styleable.CircleProgressView_cpv_maxProgress, resources.getInteger(R.integer.cpv_default_max_progress));

        thickness = a.getDimensionPixelSize(R.styleable.CircleProgressView_cpv_thickness, resources.getDimensionPixelSize(R.dimen.cpv_default_thickness));
        indeterminate = a.getBoolean(R.styleable.CircleProgressView_cpv_indeterminate, resources.getBoolean(R.bool.cpv_default_is_indeterminate));
        animAutostart = a.getBoolean(R.styleable.CircleProgressView_cpv_animAutostart, resources.getBoolean(R.bool.cpv_default_anim_autostart));
        startAngle = a.getFloat(R.styleable.CircleProgressView_cpv_startAngle, resources.getInteger(R.integer.cpv_default_start_angle));

        // getIdentifier returns 0 when the app declares no colorAccent attribute, which sends the
        // lookup to the platform's colorAccent instead.
        int colorAccentId = getContext().getResources()
                .getIdentifier("colorAccent", "attr", getContext().getPackageName());

        // Color precedence is an explicit cpv_color first, then the app theme's colorAccent, then
        // the platform colorAccent, and cpv_default_color only if that last lookup finds nothing.
        if (a.hasValue(R.styleable.CircleProgressView_cpv_color)) {
            color = a.getColor(R.styleable.CircleProgressView_cpv_color, resources.getColor(R.color.cpv_default_color));
        } else if (colorAccentId != 0) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(colorAccentId, typedValue, true);
            color = typedValue.data;
        } else {
            TypedArray colorAttr = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            color = colorAttr.getColor(0, resources.getColor(R.color.cpv_default_color));
            colorAttr.recycle();
        }

        bgColor = a.getColor(R.styleable.CircleProgressView_cpv_bgColor, resources.getColor(R.color.cpv_default_bgColor));

        animDuration = a.getInteger(R.styleable.CircleProgressView_cpv_animDuration, resources.getInteger(R.integer.cpv_default_anim_duration));

        animSwoopDuration = a.getInteger(R.styleable.CircleProgressView_cpv_animSwoopDuration, resources.getInteger(R.integer.cpv_default_anim_swoop_duration));

        animSyncDuration = a.getInteger(R.styleable.CircleProgressView_cpv_animSyncDuration, resources.getInteger(R.integer.cpv_default_anim_sync_duration));

        animSteps = a.getInteger(R.styleable.CircleProgressView_cpv_animSteps, resources.getInteger(R.integer.cpv_default_anim_steps));

        a.recycle();

        // Starting the drawn arc at startAngle makes the first frame right before any animation
        // runs.
        currentStartAngle = startAngle;
    }

    /**
     * Running animators are cancelled first so only one set of animators writes the shared angle
     * and progress fields.
     */
    public void startAnimations() {
        if (swoopAnimator != null && swoopAnimator.isRunning()) {
            swoopAnimator.cancel();
        }

        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        if (indeterminateAnimator != null && indeterminateAnimator.isRunning()) {
            indeterminateAnimator.cancel();
        }

        if (!indeterminate) {
            currentStartAngle = startAngle;
            // Swoop example: with startAngle -90 the start angle runs from -450 to -90, one full
            // turn that slows near the end under DecelerateInterpolator(2).
            swoopAnimator = ValueAnimator.ofFloat(startAngle - 360.0f, startAngle);
            swoopAnimator.setDuration(animSwoopDuration);
            swoopAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
            swoopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentStartAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            swoopAnimator.start();
            // The progress arc always regrows from zero here, alongside the swoop but timed by
            // animSyncDuration.
            currentProgress = 0;
            progressAnimator = ValueAnimator.ofFloat(0, progress);
            progressAnimator.setDuration(animSyncDuration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            progressAnimator.start();
        } else {
            currentStartAngle = this.startAngle;
            // Each step animator begins by growing the arc from this 15-degree length.
            sweepAngle = 15;

            indeterminateAnimator = new AnimatorSet();

            AnimatorSet prevSet = null, nextSet;

            // Each step is chained after the one before it, so steps play in order from k = 0 to
            // animSteps - 1.
            for (int k = 0; k < animSteps; k++) {
                nextSet = createStepAnimator(k);
                AnimatorSet.Builder builder = indeterminateAnimator.play(nextSet);
                if (prevSet != null)
                    builder.after(prevSet);
                prevSet = nextSet;
            }

            // Restart the spin when it ends, unless it was cancelled.
            indeterminateAnimator.addListener(new AnimatorListenerAdapter() {
                // A fresh flag comes with each new set, since every startAnimations call builds a
                // new AnimatorSet and listener; cancel fires onAnimationCancel before
                // onAnimationEnd, so a cancel from detach or a restart stops the loop.
                public boolean cancelled = false;

                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        startAnimations();
                    }
                }
            });
            indeterminateAnimator.start();
            // Only the indeterminate branch notifies onStart.
            for (ProgressListener progressListener : listeners) {
                progressListener.onStart();
            }
        }
    }

    public void start() {
        startAnimations();
    }

    /**
     * Insets the arc rectangle from the padded edge by the full stroke thickness: with diameter
     * 200, no padding and thickness 10 it becomes (10, 10, 190, 190). It relies on diameter
     * already being set.
     */
    public final void updateBounds() {
        int left = getPaddingLeft();
        int top = getPaddingTop();

        arcBounds.set(left + thickness, top + thickness, diameter - left - thickness, diameter - top - thickness);
    }

    /**
     * Both ring paints use BUTT caps so the arc ends are square, and their stroke width follows
     * thickness; callers invalidate afterwards.
     */
    public final void updatePaints() {
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(thickness);
        progressPaint.setStrokeCap(Paint.Cap.BUTT);

        backgroundPaint.setColor(bgColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(thickness);
        backgroundPaint.setStrokeCap(Paint.Cap.BUTT);

        if (fillPaint != null)
            fillPaint.setColor(color);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animations start only on attach, so with animAutostart false the view stays still until
        // start is called.
        if (animAutostart) {
            start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the update listeners from invalidating a detached view and marks the
        // indeterminate set cancelled so it does not restart itself; nulling lets the next start
        // build new animators.
        if (swoopAnimator != null) {
            swoopAnimator.cancel();
            swoopAnimator = null;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (indeterminateAnimator != null) {
            indeterminateAnimator.cancel();
            indeterminateAnimator = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fill mode draws only the solid disc, with no background ring or progress arc.
        if (fill) {
            canvas.drawArc(arcBounds, 0, 360, false, fillPaint);
        } else {
            canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);

            // The layout editor does not run the animators, so edit mode draws the target progress
            // directly.
            final float realProgress = isInEditMode() ? progress : currentProgress;
            // Example: progress 25 of maxProgress 100 gives 360 * 0.25 = 90 degrees.
            final float progressAngle = 360 * (realProgress / maxProgress);

            if (!indeterminate) {
                canvas.drawArc(arcBounds, currentStartAngle, progressAngle, false, progressPaint);
            } else {
                // The indeterminate arc ignores progress; its position and length come only from
                // the step animators.
                canvas.drawArc(arcBounds, currentStartAngle + startOffset, sweepAngle, false, progressPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int xPadding = (getPaddingLeft() + getPaddingRight());
        int yPadding = (getPaddingTop() + getPaddingBottom());

        int width = getMeasuredWidth() - xPadding;
        int height = getMeasuredHeight() - yPadding;

        // Keeps the view square. With 300 by 200 and 10 px padding on every side, the content is
        // 280 by 180, size is 180, and the measured size becomes 200 by 200.
        int size = (width < height) ? width : height;

        diameter = size;

        setMeasuredDimension(size + xPadding, size + yPadding);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Unlike onMeasure, this size includes padding; updateBounds subtracts the padding when it
        // builds arcBounds.
        int size = (w < h) ? w : h;

        diameter = size;
        updateBounds();
    }

    // One step of the indeterminate spin: the arc grows, then its start catches up.
    public final AnimatorSet createStepAnimator(float k) {
        // Example with animSteps 3: endAngle is 2 * 360 / 3 + 15 = 255, so each step turns 240
        // degrees and step k begins at the field startAngle + 240 * k; the local startAngle
        // shadows the field.
        final float endAngle = (animSteps - 1) * 360.0f / animSteps + 15;
        final float startAngle = this.startAngle + (endAngle - 15) * k;

        ValueAnimator sweepAnimator = ValueAnimator.ofFloat(15, endAngle);
        // Each of the two phases lasts animDuration / animSteps / 2 in integer milliseconds, so
        // animDuration 4000 with 3 steps gives 666 ms.
        sweepAnimator.setDuration(animDuration / animSteps / 2);
        sweepAnimator.setInterpolator(new DecelerateInterpolator(1));
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // The offset moves linearly by 720 / animSteps per step, half in each phase: for k 0 and 3
        // steps it goes 0 to 120 here and 120 to 240 next. It only sets startOffset, and the
        // paired animator's invalidate redraws.
        ValueAnimator offsetAnimator1 = ValueAnimator.ofFloat(720.0f * k / animSteps, 720.0f * (0.5f + k) / animSteps);
        offsetAnimator1.setDuration(animDuration / animSteps / 2);
        offsetAnimator1.setInterpolator(new LinearInterpolator());
        offsetAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                startOffset = (float) animation.getAnimatedValue();
            }
        });

        ValueAnimator startAngleAnimator = ValueAnimator.ofFloat(startAngle, startAngle + endAngle - 15);
        startAngleAnimator.setDuration(animDuration / animSteps / 2);
        startAngleAnimator.setInterpolator(new DecelerateInterpolator(1));
        startAngleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                currentStartAngle = (float) animation.getAnimatedValue();
                // Keeps the arc's end fixed while its start advances, so the sweep shrinks from
                // endAngle back to 15 (255 to 15 with 3 steps).
                sweepAngle = endAngle - currentStartAngle + startAngle;
                invalidate();
            }
        });

        ValueAnimator offsetAnimator2 = ValueAnimator.ofFloat(720.0f * (0.5f + k) / animSteps, 720.0f * (1.0f + k) / animSteps);
        offsetAnimator2.setDuration(animDuration / animSteps / 2);
        offsetAnimator2.setInterpolator(new LinearInterpolator());
        offsetAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                startOffset = (float) animation.getAnimatedValue();
            }
        });

        AnimatorSet set = new AnimatorSet();
        // Phase one grows the sweep together with the first offset half; phase two moves the start
        // angle with the second offset half and begins once offsetAnimator1 ends.
        set.play(sweepAnimator).with(offsetAnimator1);
        set.play(startAngleAnimator).with(offsetAnimator2).after(offsetAnimator1);

        return set;
    }

    public void setColor(int color) {
        this.color = color;
        updatePaints();
        invalidate();
    }

    public void setFill(boolean fill) {
        if (this.fill == fill)
            return;
        this.fill = fill;
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        // Restarting and notifying happen only on a real change, so setting the same mode twice
        // neither resets a running animation nor calls onIndeterminateChanged.
        boolean animate = this.indeterminate != indeterminate;
        this.indeterminate = indeterminate;
        if (animate) {
            startAnimations();
        }

        if (animate) {
            for (ProgressListener l : listeners) {
                l.onIndeterminateChanged(indeterminate);
            }
        }
    }

    /**
     * Only redraws: the next onDraw rescales the current arc at once, without animating.
     */
    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(final float progress) {
        this.progress = progress;

        // In indeterminate mode the new value is only stored; startAnimations uses it the next
        // time it runs in determinate mode.
        if (!indeterminate) {
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }

            // Animating from currentProgress rather than the old target continues from where the
            // arc is drawn, even mid-animation. In Android a cancel also runs the earlier
            // animator's end listener, which reports that animator's own target.
            progressAnimator = ValueAnimator.ofFloat(currentProgress, progress);
            progressAnimator.setDuration(animSyncDuration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    for (ProgressListener l : listeners) {
                        l.onProgressAnimationEnd(progress);
                    }
                }
            });
            progressAnimator.start();
        }

        invalidate();

        // onProgressChanged fires at once with the target, before any animation finishes, in both
        // modes.
        for (ProgressListener l : listeners) {
            l.onProgressChanged(progress);
        }
    }

    /**
     * Thickness sets both the stroke width and the arc inset, so both the paints and the bounds
     * are rebuilt.
     */
    public void setThickness(int thickness) {
        this.thickness = thickness;
        updatePaints();
        updateBounds();
        invalidate();
    }
}
