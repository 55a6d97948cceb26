/*
 * STAND-IN for the Baidu map SDK (renderer and map service), which is not served here.
 * Only the members that the app calls. No tiles are drawn; geometry and distances are real.
 */
package com.baidu.mapapi.animation;

public class AlphaAnimation extends Animation {
    final float[] alphas;

    public AlphaAnimation(float... alphas) {
        this.alphas = alphas;
    }
}
