/*
 * Keeps the selected value and derives the shown label indexes from it. Every setter that changes
 * the selection, range, labels or slot count ends in updateIndexes, which rebuilds dayIndexes and
 * firstSlot, clears the drag offset and recomputes x. onSizeChanged splits the width into
 * shownCount equal slots, onTouchEvent shifts x while dragging and turns a release into a new
 * value, and onDraw paints the labels from x, one slot apart. Only selectValue, used by the
 * one-step moves and by touch release, reports a change to the value listener.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A horizontal picker of labelled days (or weeks): a row of shownCount slots with the selected
 * value in the middle one. Dragging moves the row; on release it settles on the slot nearest the
 * middle. A tap on a slot selects it. Values run from minValue to maxValue and index the
 * displayed labels.
 */
public class DatePicker extends View {
    /**
     * Values passed to OnScrollListener.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

    /**
     * Called only for changes from a one-step move or a touch, never from setValue.
     */
    public interface OnValueChangeListener {
        void onValueChange(DatePicker picker, int oldVal, int newVal);
    }

    /**
     * Gets SCROLL_STATE_TOUCH_SCROLL when a drag begins and SCROLL_STATE_IDLE on release or
     * cancel.
     */
    public interface OnScrollListener {
        void onScrollStateChange(DatePicker picker, int scrollState);
    }

    /**
     * Indexed by value; a value at or past its size has no label and is left out of dayIndexes.
     */
    public List<String> dayLabels = new ArrayList<>();
    /**
     * The label indexes shown, left to right. Slots past the first or last value stay empty, so
     * the first shown index may start at a later slot.
     */
    public int[] dayIndexes = new int[0];
    public int selectedIndex;
    public int minValue;
    public int maxValue;
    public boolean wrapSelectorWheel = true;
    /**
     * setIndecseNumber keeps this at least 1, so each slot gets a finite width.
     */
    public int shownCount = 5;
    /** Left edge of the first shown label; moves while the row is dragged. */
    public float x;
    /**
     * View width divided by shownCount; 0 until the first layout, and while it is 0 a release
     * selects nothing.
     */
    public float itemWidth;
    public float itemHeight;
    public boolean highlightSelected;
    public int selectedTextColor = Color.BLACK;
    public int normalTextColor = Color.GRAY;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnValueChangeListener valueChangeListener;
    private OnScrollListener scrollListener;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Where the gesture started; later moves are measured from here to decide when a drag begins.
     */
    private float downX;
    /**
     * Each move adds only the distance since this position.
     */
    private float lastX;
    private boolean dragging;
    /**
     * -1 when nothing is shown; updateX treats that as slot 0.
     */
    private int firstSlot;
    /**
     * Pixels dragged since touch down; reset to 0 by updateIndexes, release and cancel.
     */
    private float dragOffset;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 14 sp converted to pixels for this display.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStrokeWidth(8);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        valueChangeListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setDisplayedValues(String[] values) {
        // Copied into a new list, so later writes to the caller's array do not reach the labels;
        // null leaves no labels, so nothing is drawn.
        dayLabels = values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values));
        updateIndexes();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Re-clamps the current selection into the new range and rebuilds the row, without telling
        // the listener.
        setValue(selectedIndex);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(selectedIndex);
    }

    public void setWrapSelectorWheel(boolean wrap) {
        // The row is not rebuilt here, so it shows the change only after the next selection or
        // range change.
        wrapSelectorWheel = wrap;
    }

    /**
     * How many slots the row shows; the selected one is the middle slot.
     */
    public void setIndecseNumber(int count) {
        shownCount = Math.max(1, count);
        updateIndexes();
        // itemWidth depends on the slot count but is recomputed only in onSizeChanged, hence the
        // new layout pass.
        requestLayout();
    }

    public int getValue() {
        return selectedIndex;
    }

    /**
     * Selects the value without telling the listener, as NumberPicker does.
     */
    public void setValue(int value) {
        // Example: with 0..6, a value of 9 gives 6 and -2 gives 0.
        selectedIndex = Math.max(minValue, Math.min(maxValue, value));
        updateIndexes();
    }

    /**
     * Moves the selection one value to the right (increment) or left, wrapping at the ends when
     * the selector wheel wraps, and tells the listener.
     */
    public void changeValueByOne(boolean increment) {
        int next = selectedIndex + (increment ? 1 : -1);
        // Example: range 0..6, selected 6, increment gives 7, which becomes 0 when wrapping and
        // stays 6 otherwise.
        if (next > maxValue) {
            next = wrapSelectorWheel ? minValue : maxValue;
        } else if (next < minValue) {
            next = wrapSelectorWheel ? maxValue : minValue;
        }
        selectValue(next);
    }

    public void moveSelection(boolean increment) {
        changeValueByOne(increment);
    }

    public void smoothScroll(boolean increment) {
        changeValueByOne(increment);
    }

    private void selectValue(int value) {
        int old = selectedIndex;
        setValue(value);
        // Compared after clamping, so a value that clamps to the current one fires nothing.
        if (old != selectedIndex && valueChangeListener != null) {
            valueChangeListener.onValueChange(this, old, selectedIndex);
        }
    }

    private void updateIndexes() {
        List<Integer> shown = new ArrayList<>();
        // 5 slots give middle 2; 4 slots also give 2, so the selection sits in the third slot.
        int middle = shownCount / 2;
        int count = maxValue - minValue + 1;
        firstSlot = -1;
        for (int i = 0; i < shownCount; i++) {
            // Example: selected 0, range 0..6, 5 slots: indexes -2..2; wrapped they become 5, 6,
            // 0, 1, 2, unwrapped only 0, 1, 2 remain, with firstSlot 2.
            int index = selectedIndex - middle + i;
            if (wrapSelectorWheel && count > 0 && (index < minValue || index > maxValue)) {
                index = minValue + Math.floorMod(index - minValue, count);
            }
            if (index >= minValue && index <= maxValue && index < dayLabels.size()) {
                if (firstSlot < 0) {
                    firstSlot = i;
                }
                shown.add(index);
            }
        }
        dayIndexes = new int[shown.size()];
        for (int i = 0; i < dayIndexes.length; i++) {
            dayIndexes[i] = shown.get(i);
        }
        dragOffset = 0;
        updateX();
        invalidate();
    }

    private void updateX() {
        // Example: firstSlot 2 and 72 px slots put the first label at 144 plus the drag offset.
        x = Math.max(firstSlot, 0) * itemWidth + dragOffset;
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChange(this, state);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: 360 px over 5 slots gives 72 px slots.
        itemWidth = (float) w / shownCount;
        itemHeight = h;
        updateX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only past a quarter slot from the down point (18 px for 72 px
                // slots), so a small jitter still counts as a tap.
                if (!dragging && Math.abs(event.getX() - downX) > itemWidth / 4) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                }
                if (dragging) {
                    dragOffset += event.getX() - lastX;
                    updateX();
                    invalidate();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (itemWidth > 0) {
                    if (dragging) {
                        // Dragging right brings earlier values to the middle.
                        int steps = Math.round(-dragOffset / itemWidth);
                        // Example: a 150 px drag right with 72 px slots gives round(-2.08) = -2,
                        // so 4 becomes 2. The result is clamped, not wrapped, even when the wheel
                        // wraps.
                        selectValue(Math.max(minValue, Math.min(maxValue, selectedIndex + steps)));
                    } else {
                        // x already includes the firstSlot offset, so slot indexes dayIndexes
                        // directly; a tap at 200 with x at 144 gives slot 0. The cast truncates
                        // toward zero, so a tap just left of x would also give 0, which the next
                        // check rules out.
                        int slot = (int) ((event.getX() - x) / itemWidth);
                        if (event.getX() >= x && slot < dayIndexes.length) {
                            selectValue(dayIndexes[slot]);
                        }
                    }
                }
                // Snaps the row back to its slots; when the value did not change, nothing else
                // does this.
                dragOffset = 0;
                updateX();
                dragging = false;
                invalidate();
                // Idle is reported after any value change from this release.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                updateX();
                dragging = false;
                invalidate();
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of ascent plus descent from the middle puts the
        // text's centre on the slot's vertical centre.
        float y = itemHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
        float left = x;
        for (int index : dayIndexes) {
            textPaint.setColor(index == selectedIndex ? selectedTextColor : normalTextColor);
            // Centred horizontally in its slot.
            canvas.drawText(dayLabels.get(index), left + itemWidth / 2, y, textPaint);
            left += itemWidth;
        }
    }
}
