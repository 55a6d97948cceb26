package app.core;

import android.view.View;

/**
 * Adds nested scroll start, pre-scroll, scroll and stop hooks to NestedScrollBase.
 */
public interface NestedScrollCallback extends NestedScrollBase {
    boolean canStartScroll(View view, View view2, int i, int i2);

    void preScroll(View view, int i, int i2, int[] iArr, int i3);

    void scroll(View view, int i, int i2, int i3, int i4, int i5);

    void startScroll(View view, View view2, int i, int i2);

    void stopScroll(View view, int i);
}
