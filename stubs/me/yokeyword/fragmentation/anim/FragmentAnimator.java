/*
 * Stand-in for Fragmentation's FragmentAnimator (me.yokeyword:fragmentationx, not served): the four
 * animation resource ids of a fragment's enter, exit, pop-enter and pop-exit, 0 for none. The
 * library names its getters b (enter), c (exit), d (pop enter) and e (pop exit).
 */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    public int enter;
    public int exit;
    public int popEnter;
    public int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int b() {
        return enter;
    }

    public int c() {
        return exit;
    }

    public int d() {
        return popEnter;
    }

    public int e() {
        return popExit;
    }
}
