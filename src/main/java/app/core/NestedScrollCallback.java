/*
 * Declares nested-scroll callbacks for deciding whether to start, starting, pre-scrolling by
 * filling the consumed array, scrolling with consumed and unconsumed deltas, and stopping. Each
 * callback also receives an input type.
 */
package app.core;

import android.view.View;

public interface NestedScrollCallback extends NestedScrollBase {
    boolean canStartScroll(View child, View target, int axes, int type);

    void preScroll(View target, int dx, int dy, int[] consumed, int type);

    void scroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    void startScroll(View child, View target, int axes, int type);

    void stopScroll(View target, int type);
}
