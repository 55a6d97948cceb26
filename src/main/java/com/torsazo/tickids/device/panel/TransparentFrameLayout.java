/*
 * A frame layout that, once bindTouchTarget is called, takes every touch on itself and dispatches
 * it to another view group, with coordinates shifted by its own position.
 */
package com.torsazo.tickids.device.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TransparentFrameLayout extends FrameLayout {
  public ViewGroup touchTarget;

  public TransparentFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void bindTouchTarget(ViewGroup viewGroup) {
    touchTarget = viewGroup;

    setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // Stops ancestors such as a scrolling parent from taking over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Forward the touch to the target, shifted by this view's position.
            if (touchTarget != null) {
              // Example: with this view at x=40, a touch at local x=10 reaches the target as x=50;
              // the same event object is changed in place.
              event.offsetLocation(getX(), getY());
              touchTarget.dispatchTouchEvent(event);
            }
            // Returns true even with no target, so this view always consumes the gesture.
            return true;
          }
        });
  }
}
