package com.torsazo.tickids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose first child is the content and whose other children form a menu behind its
 * right edge; dragging the content left opens the menu, dragging it right closes it. Rows of a
 * RecyclerView get the drags through {@link OnSwipeItemTouchListener}.
 */
public class SwipeItemLayout extends FrameLayout {
    private float offset;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getContentView() {
        return getChildAt(0);
    }

    /**
     * The width of the menu: every child after the content.
     */
    public int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getWidth();
        }
        return width;
    }

    public boolean isOpen() {
        return offset != 0;
    }

    public void moveBy(float dx) {
        setOffset(offset + dx);
    }

    public void open() {
        setOffset(-getMenuWidth());
    }

    public void close() {
        setOffset(0);
    }

    private void setOffset(float value) {
        offset = Math.max(-getMenuWidth(), Math.min(0, value));
        if (getContentView() != null) {
            getContentView().setTranslationX(offset);
        }
    }

    /**
     * Settles a released drag: open when more than half of the menu shows.
     */
    public void settle() {
        if (-offset > getMenuWidth() / 2f) {
            open();
        } else {
            close();
        }
    }

    /**
     * Hands horizontal drags over a SwipeItemLayout row to that row, and closes an open row when
     * another place is touched.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout row;
        private SwipeItemLayout openRow;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    row = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (openRow != null && openRow != row) {
                        openRow.close();
                        openRow = null;
                    }
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (row != null && !dragging && Math.abs(e.getX() - downX) > touchSlop
                            && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (row == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    row.moveBy(e.getX() - lastX);
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    row.settle();
                    openRow = row.isOpen() ? row : null;
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
