/*
 * A ViewPager that ignores swipe gestures unless scrolling has been enabled, which is off by
 * default. It jumps between pages without animation when a page is chosen in code.
 */
package com.torsazo.companion.aw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonScrollViewPager extends ViewPager {
    public boolean scrollingEnabled;

    public NonScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the short circuit skips the pager's own handling entirely, so touches are
        // left to the child pages.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Forces the jump to be immediate even though callers use the one-argument form.
        super.setCurrentItem(item, false);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }
}
