/*
 * STAND-IN for the Baidu map SDK (renderer and map service), which is not served here.
 * Only the members that the app calls. No tiles are drawn; geometry and distances are real.
 */
package com.baidu.mapapi.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/** Runs on a ValueAnimator clock; no marker is drawn, so only the timing and listener calls are real. */
public abstract class Animation {
    public enum RepeatMode { RESTART, REVERSE }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();

        void onAnimationCancel();
    }

    long duration;
    int repeatCount;
    RepeatMode repeatMode = RepeatMode.RESTART;
    Interpolator interpolator;
    AnimationListener listener;
    Animator animator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Every part runs the same ValueAnimator from 0 to 1, so the values kept by AlphaAnimation and
     * ScaleAnimation shape nothing, unlike the Baidu SDK, where they set the marker's transparency
     * and size.
     */
    Animator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode == RepeatMode.REVERSE ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return animator;
    }

    public void start() {
        cancel();
        animator = createAnimator();
        final AnimationListener l = listener;
        if (l != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    l.onAnimationStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    l.onAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    l.onAnimationRepeat();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    l.onAnimationCancel();
                }
            });
        }
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
