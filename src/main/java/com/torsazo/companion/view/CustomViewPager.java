/*
 * ViewPager whose swiping can be turned off. While scanScrollEnabled is false it neither
 * intercepts nor handles touch events, so children still get touches but the pager cannot be
 * dragged between pages.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public boolean scanScrollEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scanScrollEnabled) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scanScrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }


    /**
     * Takes effect from the next touch event; page changes made in code are not affected.
     */
    public void setScanScroll(boolean scanScrollEnabled) {
        this.scanScrollEnabled = scanScrollEnabled;
    }
}
