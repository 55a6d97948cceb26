/*
 * Turns a drag that starts on an anchor view into a popup. Touches on the view are watched until
 * the finger leaves the view's bounds plus the touch slop, or until a long-press timer fires. Then
 * the popup from getPopup is shown, the view gets a cancel event, and later events of the same
 * gesture are copied into the popup's list. The popupShowing flag chooses between these two phases
 * in onTouch. Timer tasks posted on the view are removed by cancelPendingTasks and on detach. The
 * popup's list view must be a DropDownListView, or the cast in forwardToPopup fails.
 */
package androidx.appcompat.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import app.core.ListPopup;

public abstract class PopupTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {

    /**
     * Scratch buffer reused by offsetToScreen and offsetFromScreen; it holds only the location
     * most recently written by getLocationOnScreen.
     */
    public final int[] locationOnScreen = new int[2];
    public final View view;
    public Runnable longPressTask;
    public Runnable disallowInterceptTask;
    /**
     * Id of the pointer that went down first; moves of other pointers are ignored, and it becomes
     * -1 after detach.
     */
    public int pointerId;
    /**
     * True while events are being forwarded to the popup rather than checked for a drag out of the
     * view.
     */
    public boolean popupShowing;
    public final float touchSlop;
    public final int tapTimeout;
    public final int longPressTimeout;

    /**
     * Tests a point in the view's own coordinates against its size widened by extraOffset on every
     * side; with width 100 and an offset of 8, x passes from -8 up to but not including 108.
     */
    public static boolean isInsideView(View view, float x, float y, float extraOffset) {
        return x >= -extraOffset && y >= -extraOffset && x < (view.getRight() - view.getLeft()) + extraOffset && y < (view.getBottom() - view.getTop()) + extraOffset;
    }

    public abstract ListPopup getPopup();

    public PopupTouchListener(View view) {
        this.view = view;
        view.setLongClickable(true);
        // Registering itself as the attach listener lets onViewDetachedFromWindow reset the
        // gesture state when the view leaves its window.
        view.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.tapTimeout = ViewConfiguration.getTapTimeout();
        // Fires midway between the tap and long-press timeouts; with 100 ms and 500 ms that is
        // (100 + 500) / 2 = 300 ms.
        this.longPressTimeout = (this.tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    /**
     * Removes both posted timer tasks, if they were ever created, so neither fires after the
     * gesture has ended or turned into a drag.
     */
    public final void cancelPendingTasks() {
        if (this.longPressTask != null) {
            this.view.removeCallbacks(this.longPressTask);
        }
        if (this.disallowInterceptTask != null) {
            this.view.removeCallbacks(this.disallowInterceptTask);
        }
    }

    /**
     * Shows the popup only when it exists and is hidden; it returns true in every case, so the
     * callers that chain on it go on.
     */
    public boolean showPopup() {
        ListPopup listPopup = getPopup();
        if (listPopup != null && !listPopup.isShowing()) {
            listPopup.show();
        }
        return true;
    }

    /**
     * Mirror of showPopup; its constant true result makes the negation in onTouch false, so
     * popupShowing ends up false after a dismiss.
     */
    public boolean dismissPopup() {
        ListPopup listPopup = getPopup();
        if (listPopup != null && listPopup.isShowing()) {
            listPopup.dismiss();
        }
        return true;
    }

    /**
     * Runs when the long-press timer fires. It goes on only if the view is enabled, not
     * long-clickable and showPopup returns true. It then stops the parent from intercepting, sends
     * the view a cancel event, and switches to forwarding mode.
     */
    public void sendCancelEvent() {
        cancelPendingTasks();
        View view = this.view;
        if (!view.isEnabled() || view.isLongClickable() || !showPopup()) {
            return;
        }
        view.getParent().requestDisallowInterceptTouchEvent(true);
        long uptimeMillis = SystemClock.uptimeMillis();
        // Action 3 is MotionEvent.ACTION_CANCEL; the event is recycled right after the view has
        // seen it.
        MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
        view.onTouchEvent(obtain);
        obtain.recycle();
        this.popupShowing = true;
    }

    /**
     * Forwards the specified event to the popup.
     *
     * @param event The event to forward.
     * @return True if the event was handled, false otherwise.
     */
    public final boolean forwardToPopup(MotionEvent event) {
        View view = this.view;
        ListPopup popup = getPopup();
        if (popup == null || !popup.isShowing()) {
            return false;
        }
        DropDownListView popupContentView = (DropDownListView) popup.getListView();
        if (popupContentView == null || !popupContentView.isShown()) {
            return false;
        }
        // A history-free copy is moved from the anchor's coordinates to screen coordinates and
        // then into the list's own coordinates, so the caller's event is left untouched; the order
        // matters because both steps write the shared buffer.
        MotionEvent obtainNoHistory = MotionEvent.obtainNoHistory(event);
        offsetToScreen(view, obtainNoHistory);
        offsetFromScreen(popupContentView, obtainNoHistory);
        boolean forwarded = popupContentView.onForwardedEvent(obtainNoHistory, this.pointerId);
        obtainNoHistory.recycle();
        int actionMasked = event.getActionMasked();
        // Once the gesture ends with up (1) or cancel (3), the result is false even if the list
        // took the event; onTouch then dismisses the popup and leaves forwarding mode.
        return forwarded && ((actionMasked == 1 || actionMasked == 3) ? false : true);
    }

    /**
     * Watches a gesture on the anchor and returns true only on a move that leaves the widened
     * bounds. Down starts the two timers, and up or cancel clears them.
     */
    public final boolean handleTouchEvent(MotionEvent event) {
        View view = this.view;
        if (!view.isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case 0:
                this.pointerId = event.getPointerId(0);
                // Each task is created on the first down, and the same instance is reposted on
                // later downs.
                if (this.disallowInterceptTask == null) {
                    this.disallowInterceptTask = new DisallowInterceptTask();
                }
                view.postDelayed(this.disallowInterceptTask, this.tapTimeout);
                if (this.longPressTask == null) {
                    this.longPressTask = new LongPressTask();
                }
                view.postDelayed(this.longPressTask, this.longPressTimeout);
                return false;
            case 1:
            case 3:
                cancelPendingTasks();
                return false;
            case 2:
                // findPointerIndex gives -1 when the tracked pointer is no longer in the event,
                // and that case is treated like a move inside the view.
                int findPointerIndex = event.findPointerIndex(this.pointerId);
                if (findPointerIndex < 0 || isInsideView(view, event.getX(findPointerIndex), event.getY(findPointerIndex), this.touchSlop)) {
                    return false;
                }
                cancelPendingTasks();
                // From here the drag belongs to this view, so ancestors must not take the rest of
                // the gesture.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            default:
                return false;
        }
    }

    /**
     * Turns view-local coordinates into screen coordinates by adding the view's screen origin; it
     * always returns true.
     */
    public final boolean offsetToScreen(View view, MotionEvent motionEvent) {
        int[] screenCoordinates = this.locationOnScreen;
        view.getLocationOnScreen(screenCoordinates);
        motionEvent.offsetLocation(screenCoordinates[0], screenCoordinates[1]);
        return true;
    }

    /**
     * Reverse of offsetToScreen for the target view, subtracting that view's screen origin.
     */
    public final boolean offsetFromScreen(View view, MotionEvent motionEvent) {
        int[] screenCoordinates = this.locationOnScreen;
        view.getLocationOnScreen(screenCoordinates);
        motionEvent.offsetLocation(-screenCoordinates[0], -screenCoordinates[1]);
        return true;
    }

    /**
     * In the forwarding phase, a failed forward dismisses the popup and clears popupShowing, yet
     * the event still counts as handled because wasShowing was true. In the detection phase, a
     * drag that starts a shown popup also sends the anchor a cancel, and the event is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean wasShowing = this.popupShowing;
        boolean popupShow;
        boolean handled = false;
        if (wasShowing) {
            popupShow = forwardToPopup(event) || !dismissPopup();
        } else {
            popupShow = handleTouchEvent(event) && showPopup();
            if (popupShow) {
                long uptimeMillis = SystemClock.uptimeMillis();
                MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                this.view.onTouchEvent(obtain);
                obtain.recycle();
            }
        }
        this.popupShowing = popupShow;
        if (popupShow || wasShowing) {
            handled = true;
        }
        return handled;
    }

    /**
     * Nothing is set up on attach; the next down initialises the pointer and timers.
     */
    @Override
    public void onViewAttachedToWindow(View paramView) {

    }

    /**
     * Leaves forwarding mode, forgets the tracked pointer and removes a pending disallow-intercept
     * task.
     */
    @Override
    public void onViewDetachedFromWindow(View paramView) {
        this.popupShowing = false;
        this.pointerId = -1;
        if (this.disallowInterceptTask != null) {
            this.view.removeCallbacks(this.disallowInterceptTask);
        }
    }

    /**
     * Posted on down with longPressTimeout and removed on up, cancel or a drag, so it runs only
     * while the press is still held.
     */
    public class LongPressTask implements Runnable {
        @Override
        public void run() {
            PopupTouchListener.this.sendCancelEvent();
        }
    }

    /**
     * Posted on down with tapTimeout so that after a short hold the parent stops intercepting; the
     * parent is checked for null because the view may have left its hierarchy.
     */
    public class DisallowInterceptTask implements Runnable {
        @Override
        public void run() {
            ViewParent parent = PopupTouchListener.this.view.getParent();
            if (parent != null)
                parent.requestDisallowInterceptTouchEvent(true);
        }
    }
}
