package app.core;

import com.google.android.material.circularreveal.CircularRevealWidget;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Helpers for creating the circular reveal animation.
 */
public final class RevealAnimator {

    /**
     * Returns an Animator object that controls the reveal effect on the target.
     *
     * @throws IllegalStateException if reveal info is not set.
     */
    public static Animator createRevealAnimator(CircularRevealWidget revealWidget,
        float x, float y, float radius) {
        // Animates the widget's reveal info towards the target reveal info.
        Animator revealInfoAnimator = ObjectAnimator.ofObject(revealWidget,
                CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                new CircularRevealWidget.RevealInfo[] {new CircularRevealWidget.RevealInfo(x, y, radius)});

        // Ensures that a non-null reveal info is set before calling this.
        CircularRevealWidget.RevealInfo revealInfo = revealWidget.getRevealInfo();
        if (revealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo "
                    + "before calling this.");
        }

        // The reveal starts from the widget's current radius, so a new reveal continues from where
        // the last one left off.
        float r = revealInfo.radius;

        // Creates the animator that reveals the view, starting from the radius stored in
        // the CircularRevealWidget.
        Animator animator =
                ViewAnimationUtils.createCircularReveal((View) revealWidget, (int) x, (int) y, r, radius);

        // Plays the animator that morphs the reveal info and the circular reveal animator
        // in the same set.
        AnimatorSet set = new AnimatorSet();
        // Both start together, so the stored reveal info and the visible clip move in step.
        set.playTogether(revealInfoAnimator, animator);
        return set;
    }

    /**
     * Returns a listener that notifies the widget when the reveal starts and ends.
     */
    public static Animator.AnimatorListener createRevealListener(final CircularRevealWidget widget) {
        // Animator calls onAnimationEnd after onAnimationCancel, so onRevealEnd also runs when the
        // reveal is cancelled.
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                widget.buildCircularRevealCache();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                widget.destroyCircularRevealCache();
            }
        };
    }
}
