/*
 * Declares what an animated fragment exposes: its support delegate, its enter and pop animators,
 * and a callback for when the enter animation ends.
 */
package app.core;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface AnimatedFragment {

    FragmentDelegate getSupportDelegate();

    FragmentAnimator getFragmentAnimator();

    FragmentAnimator getPopAnimator();

    void onEnterAnimationEnd();
}
