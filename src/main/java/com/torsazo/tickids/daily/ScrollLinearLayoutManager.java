/*
 * A LinearLayoutManager whose vertical scrolling can be switched off with setScrollEnabled; the
 * flag starts true, and scrolling also needs the base layout to scroll vertically.
 */
package com.torsazo.tickids.daily;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollLinearLayoutManager extends LinearLayoutManager {
    public boolean ScrollableContainer = true;

    public void setScrollEnabled(boolean flag) {
        this.ScrollableContainer = flag;
    }

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return this.ScrollableContainer && super.canScrollVertically();
    }
}
