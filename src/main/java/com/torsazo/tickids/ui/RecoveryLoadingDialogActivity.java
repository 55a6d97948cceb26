/*
 * Shows a loading animation from the recovery assets and finishes itself when the animation
 * reports its end.
 */
package com.torsazo.tickids.ui;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;

import app.core.LayoutIds;
import app.core.ResourceIds;

public class RecoveryLoadingDialogActivity extends Activity {

    public LottieAnimationView animationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_recovery_loading_dialog);
        animationView = findViewById(ResourceIds.animation_view);
        playLoadingAnimation();
    }

    /**
     * Any running animation is cancelled before the new assets load. The listener is added after
     * playAnimation and again on every call, so calling this method twice adds a second listener.
     * Only the end event is handled.
     */
    public final void playLoadingAnimation() {
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        animationView.setImageAssetsFolder("lottie/recovery/recovery_loading/images");
        animationView.setAnimation("lottie/recovery/recovery_loading/recovery_loading.json");
        animationView.playAnimation();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
