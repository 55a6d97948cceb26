/*
 * Runs a three-gesture tutorial screen: a looping Lottie animation with hint text, and buttons for
 * double click, scroll and long click. onViewCreated calls initViews. initViews looks up the
 * views, starts the double-click animation with its hint and marks that button selected. Each
 * button click posts background changes that select the clicked button and reset the other two. It
 * then cancels any running animation, loads the matching asset and adds a self-removing listener
 * that sets the hint when playback starts. onPause cancels playback.
 */
package app.core;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class GestureTutorialFragment2 extends BaseFragment2 {

    public TextView hintText;

    /**
     * Shared by all three buttons; only one animation asset is loaded at a time.
     */
    public LottieAnimationView animationView;

    public View doubleClickButton;
    public View scrollButton;
    public View longClickButton;

    public static GestureTutorialFragment2 newInstance() {
        return new GestureTutorialFragment2();
    }

    @Override
    public int getLayoutId() {
        return GestureLayouts.gestureTutorial;
    }

    /**
     * Needs the inflated view, since every field is looked up in it; the click handlers assigned
     * here use these fields later.
     */
    public final void initViews(View view) {
        hintText = findView(view, GestureViewIds.hintText);
        doubleClickButton = findView(view, GestureViewIds.doubleClickButton);
        scrollButton = findView(view, GestureViewIds.scrollButton);
        longClickButton = findView(view, GestureViewIds.longClickButton);

        animationView = findView(view, GestureViewIds.animationView);
        // With looping on, playback keeps going until pauseAnimation cancels it.
        animationView.loop(true);
        // Image assets used by the animation JSON are loaded from the images assets folder.
        animationView.setImageAssetsFolder("images");
        animationView.setAnimation("gesture_def_gen2_doubleclick.json");

        // This first listener only removes itself; the initial hint is set directly below rather
        // than in onAnimationStart.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the listener inside its own callback stops listeners piling up, since
                // each button click adds another.
                animationView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animationView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animationView.playAnimation();

        hintText.setText(GestureStrings.doubleClickHint);

        doubleClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backgrounds are updated first. Then the current playback is cancelled, so the
                // old listener goes away before the new asset loads.
                handleButtonClick(view);
                pauseAnimation();
                animationView.setAnimation("gesture_def_gen2_doubleclick.json");
                // Progress 0 restarts the new animation from its first frame.
                animationView.setProgress(0);

                // The hint is set in onAnimationStart, so the text changes only when the new
                // animation actually begins.
                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        hintText.setText(GestureStrings.doubleClickHint);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animationView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                animationView.playAnimation();
            }

        });


        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleButtonClick(view);
                pauseAnimation();
                // Same sequence as the double-click button, using the scroll asset and scrollHint.
                animationView.setAnimation("gesture_def_gen2_scroll.json");
                animationView.setProgress(0);

                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        hintText.setText(GestureStrings.scrollHint);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animationView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                animationView.playAnimation();
            }
        });

        longClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleButtonClick(view);
                pauseAnimation();
                // Same sequence again, using the long-click asset and longClickHint.
                animationView.setAnimation("gesture_def_gen2_longclick.json");
                animationView.setProgress(0);

                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        hintText.setText(GestureStrings.longClickHint);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animationView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                animationView.playAnimation();
            }
        });

        // Matches the double-click animation that plays first; the other two buttons keep the
        // background the layout gives them.
        doubleClickButton.setBackgroundResource(DefaultStrings.selectedBackground);
    }

    /**
     * Afterwards, exactly one of the three buttons has the selected background; any other view
     * changes nothing. Each change is posted to that button's queue, so it runs on a later UI
     * pass, not inside the click.
     */
    public final void handleButtonClick(View view) {
        if (view == doubleClickButton) {
            doubleClickButton.post(new Runnable() {
                @Override
                public void run() {
                    highlightDoubleClick();
                }
            });

            scrollButton.post(new Runnable() {
                @Override
                public void run() {
                    dimScroll();
                }
            });

            longClickButton.post(new Runnable() {
                @Override
                public void run() {
                    dimLongClick();
                }
            });
        }

        if (view == scrollButton) {
            doubleClickButton.post(new Runnable() {
                @Override
                public void run() {
                    dimDoubleClick();
                }
            });

            scrollButton.post(new Runnable() {
                @Override
                public void run() {
                    highlightScroll();
                }
            });

            longClickButton.post(new Runnable() {
                @Override
                public void run() {
                    dimLongClick();
                }
            });
        }

        if (view == longClickButton) {
            doubleClickButton.post(new Runnable() {
                @Override
                public void run() {
                    dimDoubleClick();
                }
            });

            scrollButton.post(new Runnable() {
                @Override
                public void run() {
                    dimScroll();
                }
            });

            longClickButton.post(new Runnable() {
                @Override
                public void run() {
                    highlightLongClick();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the fragment pauses; this cancel also triggers the listeners'
        // self-removal.
        pauseAnimation();
    }

    public final void pauseAnimation() {
        // The null check covers a pause before initViews assigned the view; an idle animation is
        // left alone.
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }

    private void highlightDoubleClick() {
        doubleClickButton.setBackgroundResource(DefaultStrings.selectedBackground);
    }

    private void dimDoubleClick() {
        doubleClickButton.setBackgroundResource(DefaultStrings.normalBackground);
    }

    private void highlightScroll() {
        scrollButton.setBackgroundResource(DefaultStrings.selectedBackground);
    }

    private void dimScroll() {
        scrollButton.setBackgroundResource(DefaultStrings.normalBackground);
    }

    private void highlightLongClick() {
        longClickButton.setBackgroundResource(DefaultStrings.selectedBackground);
    }

    private void dimLongClick() {
        longClickButton.setBackgroundResource(DefaultStrings.normalBackground);
    }

    /**
     * Generic return type lets callers assign to TextView, LottieAnimationView or View without a
     * cast; a wrong type fails with ClassCastException at the assignment.
     */
    public final <T extends View> T findView(View root, int id) {
        return root.findViewById(id);
    }
}
