/*
 * Draws a list of strings as a vertical wheel. The item at selectedIndex sits at the centre at
 * full size and opacity, and its neighbours stack above and below, shrinking and fading with
 * distance. Dragging adds to scrollOffset, and whenever that passes half an item spacing the list
 * itself is rotated by one, so selectedIndex stays put while the items cycle past it. On release a
 * Timer ticks every 10 ms, and a Handler uses each tick to ease the offset back to zero. Drawing
 * waits until onMeasure has run, and onDraw reads items.get(selectedIndex), so the list needs at
 * least one item by then.
 */
package com.torsazo.companion.aw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.core.StyleableIds2;

/**
 * A picker control. It is a vertical scroll view.
 * Use this control for convenience to pick a simple item from a list.
 */
public class PickerView extends View {

    // data items
    private List<String> items = new ArrayList<>();

    // size of text
    private float textSizeMax = 60;
    private float textSizeMin = 30;

    // alpha value of text
    private float alphaMax = 255;
    private float alphaMin = 80;

    // index of selected item
    private int selectedIndex;

    // offset for scroll
    private float scrollOffset = 0;

    private Paint paint;

    // view's width and height
    private int viewHeight;
    private int viewWidth;

    private boolean measured = false;

    // last position when touch down
    private float lastTouchY;

    // handler, timer and task for scrolling
    private Handler handler = new Handler() {

        // Each tick runs on the thread whose looper the handler was bound to, the one that built
        // the view. It moves the offset 2 pixels toward zero, and once the offset is under 2 it
        // snaps to 0 and stops the task. For example, an offset of 7 goes 5, 3, 1, then 0.
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    onScrollFinished();
                }
            } else {
                // Dividing by the absolute value gives the sign, so this is a fixed 2-pixel step
                // in the offset's own direction.
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 2;
            }
            invalidate();
        }

    };

    private Timer timer;

    private ScrollTask scrollTask;

    /**
     * Runs on the Timer's background thread and only posts an empty message, so scrollOffset and
     * invalidate are touched on the handler's thread instead.
     */
    private class ScrollTask extends TimerTask {

        private Handler handler;

        private ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds2.PickerView);
        // Attribute indices 0 and 1 are the max and min text sizes. When absent they read as 0,
        // which replaces the 60/30 field defaults and makes onMeasure derive both from the height.
        textSizeMax = array.getDimension(0, 0);
        textSizeMin = array.getDimension(1, 0);
        array.recycle();
    }

    /**
     * callback when touch it and then finish
     */
    private void onScrollFinished() {
    }

    /**
     * Cancelling the Timer drops any pending ticks. Clearing both fields lets a later release
     * build a fresh Timer and task.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        scrollTask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured) {
            // You should wait for measured
            return;
        }

        // draw selected item
        float scale = computeScaleFactor(textSizeMax, scrollOffset);
        // Scale is 1 when scrollOffset is 0 and falls to 0 once the offset reaches textSizeMax,
        // blending size and alpha between their min and max.
        paint.setTextSize(textSizeMin + (textSizeMax - textSizeMin) * scale);
        paint.setAlpha((int) (alphaMin + (alphaMax - alphaMin) * scale));
        // The baseline is the centre line shifted by the offset, minus the midpoint of the font's
        // top and bottom metrics, which centres the glyphs vertically on that line.
        float baseline = (float) ((float) (viewHeight / 2.0 + scrollOffset) - (paint.getFontMetricsInt().bottom / 2.0 + paint
                .getFontMetricsInt().top / 2.0));
        canvas.drawText(items.get(selectedIndex), (float) (viewWidth / 2.0), baseline, paint);

        // draw neighbors
        int index = 1;
        // Each earlier item is drawn above (dir -1) and each later item below (dir 1); every item
        // is drawn, even those that land off the canvas.
        while (selectedIndex - index >= 0) {
            drawItem(canvas, index, -1);
            index++;
        }

        index = 1;
        while (selectedIndex + index < items.size()) {
            drawItem(canvas, index, 1);
            index++;
        }

    }

    private void drawItem(Canvas canvas, int step, int dir) {
        float offset;
        // Items are spaced 1.8 times the minimum text size apart. Multiplying by dir twice gives y
        // = centre + dir·spacing·step + scrollOffset, so the column moves as one. With min 30, max
        // 60 and height 400, step 1 at rest is 54 px away, scale is 1 − (54/100)² ≈ 0.71, and the
        // size is about 51.
        offset = (textSizeMin * 1.8f) * step;
        offset += scrollOffset * dir;
        float scale = computeScaleFactor(viewHeight / 4.0f, offset);
        paint.setTextSize(textSizeMin + (textSizeMax - textSizeMin) * scale);
        paint.setAlpha((int) (alphaMin + (alphaMax - alphaMin) * scale));
        float baseline = (float) ((float) (viewHeight / 2.0 + dir * offset) - (paint.getFontMetricsInt().bottom / 2.0 + paint
                .getFontMetricsInt().top / 2.0));

        canvas.drawText(items.get(selectedIndex + dir * step), (float) (viewWidth / 2.0), baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.viewHeight = getMeasuredHeight();
        this.viewWidth = getMeasuredWidth();

        // Missing sizes come from the measured height: a 400-pixel view gets a maximum of 100 and
        // a minimum of 50. Once set, they are not recomputed on later measures.
        if (textSizeMax == 0) {
            textSizeMax = viewHeight / 4f;
        }

        if (textSizeMin == 0) {
            textSizeMin = textSizeMax / 2f;
        }

        measured = true;

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;

            default:
                break;
        }

        // Always consuming the event keeps this view as the target for the rest of the gesture, so
        // MOVE and UP reach it.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        // cancel scrolling
        if (scrollTask != null) {
            // Stops an ongoing settle so the finger picks up from the current offset; the Timer
            // itself is kept for reuse.
            scrollTask.cancel();
            scrollTask = null;
        }

        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        float delta = event.getY() - lastTouchY;
        scrollOffset += delta;

        // move item if exceed one item or -item.
        if (scrollOffset > textSizeMin * 1.8f / 2f) {
            // Past half a spacing the list rotates so the previous item becomes selected, and the
            // offset jumps a full spacing to the other side: with spacing 54, an offset of 28
            // becomes −26. At most one rotation happens per move event.
            moveLastToFront();
            scrollOffset -= textSizeMin * 1.8f;
        } else if (scrollOffset < -textSizeMin * 1.8f / 2f) {
            moveFirstToEnd();
            scrollOffset += textSizeMin * 1.8f;
        }

        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {

        // A release with no offset needs no settle animation.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }

        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick runs at once, then every 10 ms until the handler cancels the task.
        timer.schedule(scrollTask, 0, 10);
    }


    private void moveFirstToEnd() {
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void moveLastToFront() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    /**
     * compute a scale factor which represents the scale from current position to the selected.
     * it could work well when used to change some position relevant property like color, size, etc.
     *
     * @param r   radius of max
     * @param len length to compute
     */
    private float computeScaleFactor(float r, float len) {
        // Gives 1 at len 0, 0.75 at half the radius, and 0 at or beyond the radius; squaring makes
        // the sign of len irrelevant.
        float v = (float) (1 - Math.pow(len / r, 2));
        return v < 0 ? 0 : v;
    }

    /**
     * set data to show
     *
     * @param data
     */
    public void setData(List<String> data) {
        // The list is kept by reference, so later rotations reorder the caller's own list.
        this.items = data;
        // as default, set the middle item as selected
        selectedIndex = data.size() / 2;
        invalidate();
    }

    /**
     * set selected item
     *
     * @param index item index
     */
    public void setSelected(int index) {
        selectedIndex = index;
        // Rotates until the chosen item sits at index size/2, keeping selectedIndex on it. With
        // five items and index 4, move is −2, and two first-to-end rotations bring that item to
        // index 2.
        int move = items.size() / 2 - selectedIndex;
        if (move < 0) {
            for (int i = 0; i < -move; i++) {
                moveFirstToEnd();
                selectedIndex--;
            }
        } else if (move > 0) {
            for (int i = 0; i < move; i++) {
                moveLastToFront();
                selectedIndex++;
            }
        }

        invalidate();
    }

    public void setSelected(String desc) {
        // Selects the first item equal to desc; with no match nothing changes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(desc)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * get selected item description
     */
    public String getSelectedText() {
        // Dragging rotates items rather than moving selectedIndex, so this is the item currently
        // at the centre.
        return items.get(selectedIndex);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
    }

    public interface OnSelectListener {
    }

}
