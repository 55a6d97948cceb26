/*
 * Lays children out horizontally and, whenever its size changes, rebuilds one touch delegate per
 * child. Each delegate covers that child's horizontal span over the full height of the layout, and
 * the group is installed as this view's touch delegate.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;

import app.core.TouchDelegateGroup;

/**
 * Horizontal layout that extends the touch area of each child to the full height of the layout.
 */
public class LargeTouchableAreasView extends LinearLayout {
    public TouchDelegateGroup touchDelegates;
    /**
     * Starting at -1 makes the first layout always build the delegates.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    public LargeTouchableAreasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void addTouchArea(Rect rect, View child) {
        TouchDelegate touchDelegate = new TouchDelegate(rect, child);
        touchDelegates.addTouchDelegate(touchDelegate);
    }

    public final void init(Context context) {
        setOrientation(HORIZONTAL);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        touchDelegates = new TouchDelegateGroup(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        // Delegates are rebuilt only on a size change; children that move at an unchanged size
        // keep their old areas.
        if (width != lastWidth || height != lastHeight) {
            lastWidth = width;
            lastHeight = height;

            touchDelegates.clear();
            for (int i = 0; i < getChildCount(); i++) {
                // For a height of 120 and a child spanning 30 to 90, the area is (30, 0, 90, 120).
                Rect rect = new Rect(getChildAt(i).getLeft(), 0, getChildAt(i).getRight(), height);
                addTouchArea(rect, getChildAt(i));
            }
            setTouchDelegate(touchDelegates);
        }
    }
}
