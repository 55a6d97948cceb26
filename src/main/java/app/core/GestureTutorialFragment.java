/*
 * Shows a gesture tutorial with three tabs, each paired with a looping Lottie animation (double
 * click, scroll, long click) and a tip text. onViewCreated calls bindViews. bindViews finds the
 * views, starts the double-click animation with its tip, and wires the three tab click handlers. A
 * tab click first posts background changes that mark the clicked tab as selected. It then cancels
 * the running animation, loads that tab's animation file from the start, and adds a one-shot
 * listener that sets the tip when playback starts. The static accessors give the anonymous
 * listeners access to the fragment's fields. onPause cancels playback, which also detaches the
 * current listener.
 */
package app.core;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class GestureTutorialFragment extends BaseFragment2 {
    public LottieAnimationView animationView;
    public View firstTab;
    public View secondTab;
    public TextView titleText;
    public View thirdTab;

    /**
     * The anonymous listeners in bindViews reach the fragment's views only through these static
     * accessors and handlers.
     */
    public static LottieAnimationView getAnimationView(GestureTutorialFragment fragment) {
        return fragment.animationView;
    }

    public static void handleTabClick(GestureTutorialFragment fragment, View view) {
        fragment.dispatchTabClick(view);
    }

    public static void stopAnimationOnTap(GestureTutorialFragment fragment) {
        fragment.cancelAnimationIfRunning();
    }

    public static TextView getTitleText(GestureTutorialFragment fragment) {
        return fragment.titleText;
    }

    /**
     * Each helper changes only its own tab's background; dispatchTabClick posts them in groups of
     * three, so exactly one tab ends up with the selected background.
     */
    private void selectFirstTab() {
        firstTab.setBackgroundResource(DefaultStrings.tabSelectedBackground);
    }

    private void deselectSecondTab() {
        secondTab.setBackgroundResource(DefaultStrings.tabNormalBackground);
    }

    private void deselectThirdTab() {
        thirdTab.setBackgroundResource(DefaultStrings.tabNormalBackground);
    }

    private void deselectFirstTab() {
        firstTab.setBackgroundResource(DefaultStrings.tabNormalBackground);
    }

    private void selectSecondTab() {
        secondTab.setBackgroundResource(DefaultStrings.tabSelectedBackground);
    }

    /**
     * This sets the same background as deselectThirdTab; it is the variant posted when the second
     * tab is clicked.
     */
    private void clearThirdTab() {
        thirdTab.setBackgroundResource(DefaultStrings.tabNormalBackground);
    }

    private void clearFirstTab() {
        firstTab.setBackgroundResource(DefaultStrings.tabNormalBackground);
    }

    private void clearSecondTab() {
        secondTab.setBackgroundResource(DefaultStrings.tabNormalBackground);
    }

    private void selectThirdTab() {
        thirdTab.setBackgroundResource(DefaultStrings.tabSelectedBackground);
    }

    public static GestureTutorialFragment newInstance() {
        return new GestureTutorialFragment();
    }

    /**
     * The null check covers a call made before bindViews has assigned animationView, and the
     * isAnimating check keeps cancel events from firing on an animation that is not playing.
     */
    public final void cancelAnimationIfRunning() {
        LottieAnimationView lottieAnimationView = animationView;
        if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }

    /**
     * The type T comes from the assignment target, and the cast is unchecked, so an id that points
     * to a view of another type fails with ClassCastException at the assignment.
     */
    public final <T extends View> T findViewOf(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    public final void bindViews(View view) {
        titleText = findViewOf(view, IdRes2.titleText);
        firstTab = findViewOf(view, IdRes2.firstTab);
        secondTab = findViewOf(view, IdRes2.secondTab);
        thirdTab = findViewOf(view, IdRes2.thirdTab);
        animationView = findViewOf(view, IdRes2.animationView);
        // The animation JSON loads its images from the "images" assets folder, so this must be set
        // before setAnimation.
        animationView.setImageAssetsFolder("images");
        // Because the animation loops, onAnimationEnd does not normally fire, so listeners are
        // usually removed through onAnimationCancel, on the next tab click or in onPause.
        animationView.loop(true);
        animationView.setAnimation("gesture_def_gen2_doubleclick.json");
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).removeAnimatorListener(this);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).removeAnimatorListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        animationView.playAnimation();
        // The tip is set here because the initial listener has no onAnimationStart handler to do
        // it.
        titleText.setText(StringRes2.doubleClickTip);
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GestureTutorialFragment.handleTabClick(GestureTutorialFragment.this, view);
                // The old animation is cancelled before the new listener is added; in the other
                // order, the cancel would reach the new listener and it would remove itself
                // straight away.
                GestureTutorialFragment.stopAnimationOnTap(GestureTutorialFragment.this);
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).setAnimation("gesture_def_gen2_doubleclick.json");
                // Progress is reset to 0 so the new file starts from its first frame instead of
                // the position of the previous one.
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).setProgress(0.0f);
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The tip changes only once playback actually starts, so the text and the
                        // animation switch together.
                        GestureTutorialFragment.getTitleText(GestureTutorialFragment.this).setText(StringRes2.doubleClickTip);
                    }
                });
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).playAnimation();
            }
        });
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GestureTutorialFragment.handleTabClick(GestureTutorialFragment.this, view);
                GestureTutorialFragment.stopAnimationOnTap(GestureTutorialFragment.this);
                // Same steps as the first tab, but with the scroll animation, and the scroll tip
                // is set on start.
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).setAnimation("gesture_def_gen2_scroll.json");
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).setProgress(0.0f);
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        GestureTutorialFragment.getTitleText(GestureTutorialFragment.this).setText(StringRes2.scrollTip);
                    }
                });
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).playAnimation();
            }
        });
        thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GestureTutorialFragment.handleTabClick(GestureTutorialFragment.this, view);
                GestureTutorialFragment.stopAnimationOnTap(GestureTutorialFragment.this);
                // Same steps again, with the long-click animation and the long-click tip.
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).setAnimation("gesture_def_gen2_longclick.json");
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).setProgress(0.0f);
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        GestureTutorialFragment.getTitleText(GestureTutorialFragment.this).setText(StringRes2.longClickTip);
                    }
                });
                GestureTutorialFragment.getAnimationView(GestureTutorialFragment.this).playAnimation();
            }
        });
        // The first tab is marked selected to match the double-click animation started above; it
        // is set directly, with no post.
        firstTab.setBackgroundResource(DefaultStrings.tabSelectedBackground);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.gestureTutorial;
    }

    /**
     * The view is matched by identity against the three tabs, so at most one branch runs and any
     * other view changes nothing. Each change is posted to its own tab's queue, so it runs after
     * the current click handling.
     */
    public final void dispatchTabClick(View view) {
        if (view == firstTab) {
            firstTab.post(() -> selectFirstTab());
            secondTab.post(() -> deselectSecondTab());
            thirdTab.post(() -> deselectThirdTab());
        }
        if (view == secondTab) {
            firstTab.post(() -> deselectFirstTab());
            secondTab.post(() -> selectSecondTab());
            thirdTab.post(() -> clearThirdTab());
        }
        if (view == thirdTab) {
            firstTab.post(() -> clearFirstTab());
            secondTab.post(() -> clearSecondTab());
            thirdTab.post(() -> selectThirdTab());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops the looping playback while the fragment is paused and, through
        // onAnimationCancel, detaches the listener of the running tab.
        cancelAnimationIfRunning();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Views are bound after super.onViewCreated, on the inflated layout passed in as view.
        bindViews(view);
    }
}
