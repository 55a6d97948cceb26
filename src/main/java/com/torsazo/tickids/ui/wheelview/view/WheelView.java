/*
 * Draws a vertical picker of adapter items and moves it by drag, fling and settle, all through the
 * one scroll value totalScrollY. onTouchEvent adds drag distance to it, a fling schedules a
 * WheelScrollTask every 5 ms on a private single-thread executor, and settle animates it on the
 * main thread to a whole multiple of itemHeight. onDraw turns totalScrollY into a centred index
 * plus a sub-item offset and writes selectedItem, so getCurrentItem follows the last drawn frame
 * or the last setCurrentItem. The main-looper handler lets the fling thread ask for a redraw or a
 * settle. Text size sets itemHeight, and the widest item text sets the measured width.
 */
package com.torsazo.tickids.ui.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.core.WheelScrollTask;

/**
 * A vertical picker that shows a few items of an adapter around a centred selection. Dragging
 * scrolls it, a fling runs a WheelScrollTask, and on release it settles on the nearest item.
 * totalScrollY is the scroll distance in pixels from initPosition, the item selected when the
 * adapter was set.
 */
public class WheelView extends View {

    /**
     * Items shown by the wheel; a PickerItem is drawn by its picker text, anything else by
     * toString().
     */
    public interface WheelAdapter<T> {
        int getItemsCount();

        /**
         * Only called with indices from 0 to getItemsCount() - 1; a null item is drawn as an empty
         * string.
         */
        T getItem(int index);
    }

    // Messages of the wheel's handler, sent by WheelScrollTask.
    public static final int WHAT_INVALIDATE = 1000;
    public static final int WHAT_SETTLE = 2000;

    /**
     * Rows the measured height is sized for; onDraw draws one extra row above and below so partly
     * scrolled rows fill the edges.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Item height as a multiple of the centre text size: 18 sp at scaledDensity 2 gives textSize
     * 36 and itemHeight 64.8 px.
     */
    private static final float LINE_SPACING = 1.8f;

    /**
     * Copies of the last measured size, written by onMeasure and read by onDraw and getCenterY;
     * zero before the first measure.
     */
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Pixel width of the widest item text in the centre paint, recomputed when the adapter or the
     * text size changes.
     */
    public int maxTextWidth;

    private WheelAdapter<?> adapter;
    private boolean loop = true;
    /**
     * Grows as the finger moves up, since dy is the old minus the new raw Y, and a positive value
     * moves the centre towards higher indices.
     */
    private float totalScrollY;
    private int initPosition;
    private int selectedItem;
    private float itemHeight;
    private int textSize;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFAFAFAF;
    private int dividerColor = 0xFFD5D5D5;

    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final GestureDetector gestureDetector;
    /**
     * Created on the first fling and shut down on detach. future is the fling in progress and
     * settleTask the settle animation, both kept so a touch or a new settle can stop them.
     */
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;
    private Runnable settleTask;
    /**
     * Raw screen Y, so drag distance does not depend on where the view itself is placed.
     */
    private float lastTouchY;

    /**
     * Bound to the main looper, so messages sent from the fling executor's thread run invalidate
     * and settle on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_INVALIDATE) {
                invalidate();
            } else if (msg.what == WHAT_SETTLE) {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default of 18 sp in pixels; the paint sizes and itemHeight follow from it in
        // applyPaints.
        textSize = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintDivider.setStrokeWidth(getResources().getDisplayMetrics().density);
        applyPaints();
        // Only onFling is overridden. When it consumes the ACTION_UP, onTouchEvent returns before
        // its settle branch, so that release runs the fling instead of a settle.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(velocityY);
                return true;
            }
        });
    }

    public final void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // The width is measured from the new items before requestLayout, so onMeasure sees it.
        // totalScrollY and initPosition are left unchanged.
        measureTextWidth();
        requestLayout();
        invalidate();
    }

    /**
     * Selects the item without animation and makes it the new origin of totalScrollY.
     */
    public final void setCurrentItem(int currentItem) {
        this.selectedItem = currentItem;
        this.initPosition = currentItem;
        // Moving the origin and zeroing the scroll together keeps the drawn centre at currentItem,
        // since onDraw centres initPosition plus the whole items in totalScrollY.
        this.totalScrollY = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        return selectedItem;
    }

    /**
     * A cyclic wheel wraps from the last item to the first.
     */
    public final void setCyclic(boolean cyclic) {
        // No redraw here; the new mode takes effect on the next draw or drag.
        this.loop = cyclic;
    }

    public final boolean isLoop() {
        return loop;
    }

    public final void setTextSize(float sizeSp) {
        // Non-positive sizes are ignored. itemHeight and maxTextWidth both change with the size,
        // so a new layout is requested.
        if (sizeSp > 0) {
            textSize = (int) (getResources().getDisplayMetrics().scaledDensity * sizeSp);
            applyPaints();
            measureTextWidth();
            requestLayout();
        }
    }

    public final void setTextColorCenter(int color) {
        // Kept in a field as well as in the paint, because applyPaints sets the paint colours
        // again from the fields on every text size change.
        this.textColorCenter = color;
        paintCenter.setColor(color);
        invalidate();
    }

    public final void setTextColorOut(int color) {
        this.textColorOut = color;
        paintOuter.setColor(color);
        invalidate();
    }

    public final void setDividerColor(int color) {
        this.dividerColor = color;
        paintDivider.setColor(color);
        invalidate();
    }

    public final float getTotalScrollY() {
        return totalScrollY;
    }

    public final void setTotalScrollY(float totalScrollY) {
        // Does not redraw by itself.
        this.totalScrollY = totalScrollY;
    }

    public final float getItemHeight() {
        return itemHeight;
    }

    public final int getInitPosition() {
        return initPosition;
    }

    public final int getItemsCount() {
        // Zero when no adapter is set, which makes onDraw stop after the dividers.
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Baseline of the centred item's text.
     */
    public final float getCenterY() {
        paintCenter.getTextBounds("0", 0, 1, textBounds);
        // With measuredHeight 324 and a 26 px high "0" glyph this gives 175.
        return measuredHeight / 2f + textBounds.height() / 2f;
    }

    /**
     * The wheel's own handler, which WheelScrollTask posts its redraw and settle messages to.
     */
    @Override
    public Handler getHandler() {
        // Returns this handler even while detached, where View's own getHandler returns null.
        return handler;
    }

    /**
     * Stops a running fling.
     */
    public final void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // cancel(true) interrupts the task if it is mid-run; clearing future makes a second
            // call do nothing.
            future.cancel(true);
            future = null;
        }
    }

    private void fling(float velocityY) {
        // Stopping the earlier fling first leaves at most one scroll task scheduled.
        cancelFuture();
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // Starts at once and reruns 5 ms after each run ends, since scheduleWithFixedDelay counts
        // from the end of a run.
        future = executor.scheduleWithFixedDelay(new WheelScrollTask(this, velocityY), 0, 5,
                TimeUnit.MILLISECONDS);
    }

    private void applyPaints() {
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(textColorCenter);
        // Rows off centre are drawn at 85 % of the centre size.
        paintOuter.setTextSize(textSize * 0.85f);
        paintOuter.setColor(textColorOut);
        paintDivider.setColor(dividerColor);
        itemHeight = textSize * LINE_SPACING;
    }

    private void measureTextWidth() {
        // Without items the width stays 0. The centre paint, the larger one, sets the width.
        maxTextWidth = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            String text = textOf(i);
            maxTextWidth = Math.max(maxTextWidth, (int) paintCenter.measureText(text));
        }
    }

    private String textOf(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof app.core.PickerItem) {
            return ((app.core.PickerItem) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or at-most spec override the wanted size; itemHeight 64.8
        // wants 324 px of content height plus padding.
        int width = resolveSize(maxTextWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
        measuredWidth = width;
        measuredHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        // Top of the centre row: height 324 and itemHeight 64.8 give 129.6.
        float centerTop = (measuredHeight - itemHeight) / 2f;
        canvas.drawLine(0, centerTop, measuredWidth, centerTop, paintDivider);
        canvas.drawLine(0, centerTop + itemHeight, measuredWidth, centerTop + itemHeight, paintDivider);
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        // floor keeps offset within 0 to itemHeight for negative scrolls too: totalScrollY -100
        // with itemHeight 64.8 gives change -2 and offset 29.6.
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        int current = initPosition + change;
        if (loop) {
            // The double modulo maps negatives into range: count 10 and current -3 give 7.
            current = ((current % count) + count) % count;
        } else {
            current = Math.max(0, Math.min(count - 1, current));
        }
        selectedItem = current;
        float centerX = measuredWidth / 2f;
        // half is 3, so rows -3 to 3 are drawn, seven in all.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + change + i;
            if (loop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float top = centerTop + i * itemHeight - offset;
            // A row whose middle lies in the centre band gets the centre paint. Middles are
            // itemHeight apart and the band is half-open, so at most one row qualifies.
            boolean inCenter = top + itemHeight / 2 > centerTop && top + itemHeight / 2 <= centerTop + itemHeight;
            Paint paint = inCenter ? paintCenter : paintOuter;
            paint.getTextBounds("0", 0, 1, textBounds);
            // Baseline at the row middle plus half the glyph height of that row's paint, so both
            // text sizes sit centred.
            canvas.drawText(textOf(index), centerX, top + itemHeight / 2 + textBounds.height() / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                // A new touch stops both a fling and a settle, so the finger takes over the
                // scroll.
                removeCallbacks(settleTask);
                lastTouchY = event.getRawY();
                // Keeps a scrolling parent from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastTouchY - event.getRawY();
                lastTouchY = event.getRawY();
                totalScrollY += dy;
                if (!loop) {
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    // Clamps to the first and last item: 10 items, initPosition 3 and itemHeight
                    // 64.8 allow -194.4 to 388.8.
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                // ACTION_UP, ACTION_CANCEL and every other action settle the wheel.
                settle();
                break;
        }
        return true;
    }

    /**
     * Scrolls to the nearest whole item.
     */
    private void settle() {
        cancelFuture();
        removeCallbacks(settleTask);
        // Guards the division below.
        if (itemHeight <= 0) {
            return;
        }
        // Nearest whole item: totalScrollY 100 with itemHeight 64.8 rounds 1.54 items to 2, target
        // 129.6.
        final float target = Math.round(totalScrollY / itemHeight) * itemHeight;
        settleTask = new Runnable() {
            @Override
            public void run() {
                float remaining = target - totalScrollY;
                if (Math.abs(remaining) <= 1) {
                    totalScrollY = target;
                    invalidate();
                    return;
                }
                // Closes a quarter of the gap every 10 ms, then snaps once within 1 px: 29.6 px
                // off becomes 22.2, then 16.65, and so on.
                totalScrollY += remaining / 4;
                invalidate();
                postDelayed(this, 10);
            }
        };
        // Posted to the view's message queue, so the animation runs on the UI thread whichever
        // path called settle.
        post(settleTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
        if (executor != null) {
            // Ends the executor's thread; a later fling creates a new executor.
            executor.shutdownNow();
            executor = null;
        }
    }
}
