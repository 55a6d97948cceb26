/*
 * Callback for a single tap-up MotionEvent that returns a boolean result.
 */
package app.core;

import android.view.MotionEvent;

public interface OnSingleTapListener {
    boolean onSingleTapUp(MotionEvent e);
}
