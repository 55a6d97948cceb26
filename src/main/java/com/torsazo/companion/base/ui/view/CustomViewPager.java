/*
 * ViewPager whose swiping can be turned off: while scanScroll is false it neither intercepts nor
 * consumes touches, so children receive them.
 */
package com.torsazo.companion.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
  public boolean scanScroll = true;

  public CustomViewPager(Context context, AttributeSet set) {
    super(context, set);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    // The flag is read on every event, so toggling it takes effect on the next touch.
    return this.scanScroll ? super.onInterceptTouchEvent(motionEvent) : false;
  }

  public void setScanScroll(boolean scanScroll) {
    this.scanScroll = scanScroll;
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    return this.scanScroll ? super.onTouchEvent(motionEvent) : false;
  }
}
