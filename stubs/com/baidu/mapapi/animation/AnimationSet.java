/*
 * STAND-IN for the Baidu map SDK (renderer and map service), which is not served here.
 * Only the members that the app calls. No tiles are drawn; geometry and distances are real.
 */
package com.baidu.mapapi.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    final List<Animation> animations = new ArrayList<>();
    int mode;

    public void addAnimation(Animation animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }

    /** 0 plays the animations together, 1 one after another. */
    public void setAnimatorSetMode(int mode) {
        this.mode = mode;
    }

    @Override
    Animator createAnimator() {
        AnimatorSet set = new AnimatorSet();
        List<Animator> parts = new ArrayList<>();
        for (Animation animation : animations) {
            parts.add(animation.createAnimator());
        }
        if (mode == 1) {
            set.playSequentially(parts);
        } else {
            set.playTogether(parts);
        }
        return set;
    }
}
