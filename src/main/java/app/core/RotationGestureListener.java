/*
 * Turns drag gestures into a two-axis offset that is reported through RotationCallback after each
 * scroll step. The GestureDetector drives onDown and onScroll. Each drag step is scaled by
 * sensitivity and rotated by angle, which orientation updates overwrite with the negated roll
 * angle. Single taps go to the optional listener.
 */
package app.core;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listens to touch events and transforms them to rotation offsets.
 */
public class RotationGestureListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener, OrientationTracker.OrientationCallback {

    public final GestureDetector detector;
    public final float sensitivity;
    public final PointF lastTouch = new PointF();
    public final PointF offset = new PointF();
    public final RotationCallback callback;

    public volatile float angle;
    public OnSingleTapListener listener;

    public RotationGestureListener(Context context, RotationCallback callback, float sensitivity) {
        this.callback = callback;
        this.sensitivity = sensitivity;
        detector = new GestureDetector(context, this);
        // Until the first orientation update, angle is π, so cos is -1 and sin is near 0; a drag
        // then adds dx to offset.x and subtracts dy from offset.y.
        angle = (float) Math.PI;
    }

    @Override
    public void onOrientationChanged(float[] deviceOrientation, float rollAngle) {
        angle = -rollAngle;
    }

    public void setListener(OnSingleTapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        lastTouch.set(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent motionEvent, float distanceX, float distanceY) {
        // The step is measured from the previous event's position, not taken from distanceX/Y, and
        // then divided by sensitivity; for example, a 30 px move with sensitivity 10 gives 3.
        float dx = (motionEvent.getX() - lastTouch.x) / sensitivity;
        float dy = (motionEvent.getY() - lastTouch.y) / sensitivity;
        // Storing the current point makes the next call measure only the new movement.
        lastTouch.set(motionEvent.getX(), motionEvent.getY());
        double angle = this.angle;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        offset.x -= (cos * dx) - (sin * dy);
        // offset.x grows without bound, while offset.y is clamped to the range from -45 to 45.
        offset.y = Math.max(-45.0f, Math.min(45.0f, offset.y + (dx * sin) + (dy * cos)));
        callback.onOffsetChanged(offset);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (this.listener != null) {
            return this.listener.onSingleTapUp(e);
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return detector.onTouchEvent(motionEvent);
    }

    public interface RotationCallback {
        void onOffsetChanged(PointF offset);
    }
}
