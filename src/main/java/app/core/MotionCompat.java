/*
 * Static helpers over MotionEvent. The deprecated ones forward directly to the matching
 * MotionEvent method, and isFromSource tests the event's input source bits.
 */
package app.core;

import android.view.MotionEvent;

public final class MotionCompat {

  @Deprecated
  public static int getActionMasked(MotionEvent motionEvent) {
    return motionEvent.getActionMasked();
  }

  @Deprecated
  public static int getActionIndex(MotionEvent motionEvent) {
    return motionEvent.getActionIndex();
  }

  @Deprecated
  public static int findPointerIndex(MotionEvent motionEvent, int pointerId) {
    return motionEvent.findPointerIndex(pointerId);
  }

  @Deprecated
  public static int getPointerId(MotionEvent motionEvent, int pointerIndex) {
    return motionEvent.getPointerId(pointerIndex);
  }

  @Deprecated
  public static float getX(MotionEvent motionEvent, int pointerIndex) {
    return motionEvent.getX(pointerIndex);
  }

  @Deprecated
  public static float getY(MotionEvent motionEvent, int pointerIndex) {
    return motionEvent.getY(pointerIndex);
  }

  @Deprecated
  public static int getPointerCount(MotionEvent motionEvent) {
    return motionEvent.getPointerCount();
  }

  public static boolean isFromSource(MotionEvent event, int source) {
    // Every bit of source must be set in the event's source; with source 0x3, an event source of
    // 0x1 gives false and 0x7 gives true. A source of 0 always matches.
    return (event.getSource() & source) == source;
  }
}
