/*
 * Exercises DatePicker's horizontal day wheel without an activity. setUp builds a picker with six
 * days that starts on the newest day, then lays it out at 500 px. The tests check which days fill
 * the visible slots, how steps behave at both ends with and without wrapping, and how taps and
 * drags change the value. The listeners set in setUp record value changes and scroll states so
 * each test can check the order of the callbacks.
 */
package com.torsazo.health.companion.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
    private DatePicker picker;
    /**
     * Each entry is {oldVal, newVal} from one value-change callback, kept in call order.
     */
    private final List<int[]> changes = new ArrayList<>();
    private final List<Integer> scrollStates = new ArrayList<>();

    @Before
    public void setUp() {
        picker = new DatePicker(RuntimeEnvironment.getApplication());
        picker.setOnValueChangedListener((p, oldVal, newVal) -> changes.add(new int[]{oldVal, newVal}));
        picker.setOnScrollListener((p, state) -> scrollStates.add(state));
        // Wrapping is off for every test except the one that turns it on.
        picker.setWrapSelectorWheel(false);
        picker.setDisplayedValues(new String[]{"d0", "d1", "d2", "d3", "d4", "d5"});
        picker.setMinValue(0);
        picker.setMaxValue(5);
        // The picker starts on the maximum value, 5, so the newest day is selected.
        picker.setValue(5);
        // 500 px wide gives five slots of 100 px, as the first test checks.
        picker.layout(0, 0, 500, 100);
    }

    @Test
    public void newestDayInTheMiddleLeavesTheRightSlotsEmpty() {
        assertArrayEquals(new int[]{3, 4, 5}, picker.dayIndexes);
        // Five slots of 100 px: the first shown label sits in the third slot.
        assertEquals(100f, picker.itemWidth, 0f);
        // At value 5, days 3 to 5 fill slots 0 to 2, so drawing starts at x = 0.
        assertEquals(0f, picker.x, 0f);
        picker.setValue(0);
        assertArrayEquals(new int[]{0, 1, 2}, picker.dayIndexes);
        // At value 0, the middle slot holds day 0, so the shown days start two slots in: x = 2 *
        // 100 = 200.
        assertEquals(200f, picker.x, 0f);
    }

    @Test
    public void stepsStopAtTheEndsWithoutWrapping() {
        // A forward step from the maximum with wrapping off leaves the value at 5 and fires no
        // change callback.
        picker.changeValueByOne(true);
        assertEquals(5, picker.getValue());
        assertEquals(0, changes.size());
        // moveSelection(false) steps back one day, from 5 to 4, and reports the change as {5, 4}.
        picker.moveSelection(false);
        assertEquals(4, picker.getValue());
        assertArrayEquals(new int[]{5, 4}, changes.get(0));
    }

    @Test
    public void stepsWrapWhenTheWheelWraps() {
        picker.setWrapSelectorWheel(true);
        // With wrapping on, a forward step from the maximum 5 goes round to the minimum 0.
        picker.smoothScroll(true);
        assertEquals(0, picker.getValue());
        assertArrayEquals(new int[]{5, 0}, changes.get(0));
    }

    @Test
    public void tappingASlotSelectsItsDay() {
        // Value 2 shows d0..d4; slot 1 holds d1.
        picker.setValue(2);
        // x = 150 falls in slot 1 (100 to 200); with value 2 in the middle slot, slot 1 shows day
        // 1, so a down and up at that spot selects it.
        touch(MotionEvent.ACTION_DOWN, 150);
        touch(MotionEvent.ACTION_UP, 150);
        assertEquals(1, picker.getValue());
        assertArrayEquals(new int[]{2, 1}, changes.get(0));
    }

    @Test
    public void draggingRightByTwoSlotsMovesTwoDaysBack() {
        // The drag from 100 to 310 covers 210 px, just over two 100 px slots, so the value moves
        // from 5 back to 3; the scroll listener sees touch-scroll once and idle at release.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 310);
        touch(MotionEvent.ACTION_UP, 310);
        assertEquals(3, picker.getValue());
        assertEquals(List.of(DatePicker.SCROLL_STATE_TOUCH_SCROLL, DatePicker.SCROLL_STATE_IDLE), scrollStates);
    }

    /**
     * Builds a single-pointer event at y = 50, the middle of the 100 px height, sends it straight
     * to onTouchEvent and recycles it afterwards.
     */
    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 50, 0);
        picker.onTouchEvent(event);
        event.recycle();
    }
}
