/*
 * Keeps a list of color arrays, each paired with the ValueAnimator that drives it, and tracks
 * which animator is currently running. Every animator added through addAnimation gets the one
 * shared end listener, which clears runningAnimator when that animator finishes.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.ArrayList;

public final class ColorAnimationTracker {
    public final ArrayList<ColorEntry> entries = new ArrayList<>();
    public final Animator.AnimatorListener endListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Identity check, so an older animator that finishes late does not clear a newer one
            // stored in runningAnimator.
            if (ColorAnimationTracker.this.runningAnimator == animation) {
                ColorAnimationTracker.this.runningAnimator = null;
            }
        }
    };
    public ColorEntry selected = null;
    public ValueAnimator runningAnimator = null;

    public static class ColorEntry {
        public final int[] colors;
        public final ValueAnimator animator;

        public ColorEntry(int[] colors, ValueAnimator animator) {
            this.colors = colors;
            this.animator = animator;
        }
    }

    public void addAnimation(int[] colors, ValueAnimator animator) {
        ColorEntry entry = new ColorEntry(colors, animator);
        animator.addListener(this.endListener);
        this.entries.add(entry);
    }
}
