package app.core;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A touch delegate made of several: a touch goes to the first delegate that takes it, and the
 * rest of that gesture goes to the same one.
 */
public class TouchDelegateGroup extends TouchDelegate {
    private final List<TouchDelegate> delegates = new ArrayList<>();
    private TouchDelegate current;

    public TouchDelegateGroup(View owner) {
        super(new Rect(), owner);
    }

    public void addTouchDelegate(TouchDelegate delegate) {
        delegates.add(delegate);
    }

    public void clear() {
        delegates.clear();
        current = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            current = null;
            for (TouchDelegate delegate : delegates) {
                if (delegate.onTouchEvent(event)) {
                    current = delegate;
                    return true;
                }
            }
            return false;
        }
        TouchDelegate delegate = current;
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            current = null;
        }
        return delegate != null && delegate.onTouchEvent(event);
    }
}
