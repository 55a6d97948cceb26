package app.core;

/**
 * Animation resource ids under the names the code uses.
 */
public final class AnimResources {
    public static final int noAnim = R.anim.no_anim;

    private AnimResources() {
    }
}
