/*
 * Loads and keeps fragment transition animations for a FragmentAnimator. setAnimator, which the
 * constructor calls, eagerly fills the enter, exit, pop-enter and pop-exit fields from the
 * animator's resource ids, using AnimResources.noAnim wherever an id is 0. Those getters reload on
 * every call. The default and null animations are created once, on first use. createChildAnimation
 * borrows the exit animation's duration, so the eager loading must happen first.
 */
package app.core;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public final class FragmentAnimationHolder {
    public Animation defaultAnimation;
    public Animation nullAnimation;
    public Animation enterAnimation;
    public Animation exitAnimation;
    public Animation popEnterAnimation;
    public Animation popExitAnimation;
    public FragmentAnimator animator;
    public Context context;

    public FragmentAnimationHolder(Context context, FragmentAnimator fragmentAnimator) {
        this.context = context;
        setAnimator(fragmentAnimator);
    }

    /**
     * A placeholder is returned only in two cases: the tag starts with "android:switcher:" (the
     * prefix FragmentPagerAdapter gives its pages) and the fragment is user-visible, or the parent
     * fragment is being removed and this fragment is not hidden. Every other case returns null.
     * The placeholder changes nothing on screen but lasts as long as the exit animation; a 300 ms
     * exit, for example, gives a 300 ms placeholder.
     */
    public android.view.animation.Animation createChildAnimation(final Fragment fragment) {
        if ((fragment.getTag() == null || !fragment.getTag().startsWith("android:switcher:") || !fragment.getUserVisibleHint()) && (fragment.getParentFragment() == null || !fragment.getParentFragment().isRemoving() || fragment.isHidden())) {
            return null;
        }
        Animation anim = new Animation() {};
        anim.setDuration(this.exitAnimation.getDuration());
        return anim;
    }

    public android.view.animation.Animation getDefaultAnimation() {
        if (this.defaultAnimation == null) {
            this.defaultAnimation = AnimationUtils.loadAnimation(this.context, AnimResources.noAnim);
        }
        return this.defaultAnimation;
    }

    /**
     * An Animation with no transformation and the default zero duration, created once.
     */
    public android.view.animation.Animation getNullAnimation() {
        if (this.nullAnimation == null) {
            this.nullAnimation = new Animation() {};
        }
        return this.nullAnimation;
    }

    /**
     * Reloaded on every call, replacing the field; a zero from animator.b() falls back to the
     * no-op resource, and any other value is used as the animation resource id.
     */
    public final android.view.animation.Animation getEnterAnimation() {
        if (this.animator.b() == 0) {
            this.enterAnimation = AnimationUtils.loadAnimation(this.context, AnimResources.noAnim);
        } else {
            this.enterAnimation = AnimationUtils.loadAnimation(this.context, this.animator.b());
        }
        return this.enterAnimation;
    }

    public final android.view.animation.Animation getExitAnimation() {
        if (this.animator.c() == 0) {
            this.exitAnimation = AnimationUtils.loadAnimation(this.context, AnimResources.noAnim);
        } else {
            this.exitAnimation = AnimationUtils.loadAnimation(this.context, this.animator.c());
        }
        return this.exitAnimation;
    }

    public final android.view.animation.Animation getPopEnterAnimation() {
        if (this.animator.d() == 0) {
            this.popEnterAnimation = AnimationUtils.loadAnimation(this.context, AnimResources.noAnim);
        } else {
            this.popEnterAnimation = AnimationUtils.loadAnimation(this.context, this.animator.d());
        }
        return this.popEnterAnimation;
    }

    public final android.view.animation.Animation getPopExitAnimation() {
        if (this.animator.e() == 0) {
            this.popExitAnimation = AnimationUtils.loadAnimation(this.context, AnimResources.noAnim);
        } else {
            this.popExitAnimation = AnimationUtils.loadAnimation(this.context, this.animator.e());
        }
        return this.popExitAnimation;
    }

    public void setAnimator(FragmentAnimator fragmentAnimator) {
        this.animator = fragmentAnimator;
        getEnterAnimation();
        getExitAnimation();
        getPopEnterAnimation();
        getPopExitAnimation();
    }
}
