/*
 * Swipe refresh container that stops claiming a gesture once it turns sideways, so a horizontally
 * scrolling child such as a pager keeps it. The flag set on the first sideways move lasts until
 * the next down, up or cancel.
 */
package com.torsazo.health.companion.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Solve conflict between swipe and pager in left-right direction
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

  public final int touchSlop;
  public float downY;
  public float downX;
  public boolean horizontalDrag;

  public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    ViewConfiguration configuration = ViewConfiguration.get(context);
    this.touchSlop = configuration.getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downY = ev.getY();
        downX = ev.getX();
        horizontalDrag = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (horizontalDrag) {
          return false;
        }
        float y = ev.getY();
        float x = ev.getX();
        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);

        // Sideways means past the system touch slop and wider than tall. Example: with a slop of
        // 16, dx 20 and dy 5 count; dx 20 and dy 25 go on to the normal check.
        if (dx > touchSlop && dx > dy) {
          horizontalDrag = true;
          return false;
        }

        break;
      case MotionEvent.ACTION_CANCEL:
        horizontalDrag = false;
        break;
      case MotionEvent.ACTION_UP:
        horizontalDrag = false;
        break;
      default:
        break;
    }
    return super.onInterceptTouchEvent(ev);
  }
}
