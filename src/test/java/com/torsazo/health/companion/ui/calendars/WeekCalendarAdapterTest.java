/*
 * Checks WeekCalendarAdapter's Monday-first week grid, which is built from a start date. The tests
 * cover where the first week begins, how many week rows a span of days needs, how (week, day)
 * pairs map to day positions counted from the start date, and how the selection moves between days
 * and weeks. Every selection change is reported to the date-update listener with its position.
 */
package com.torsazo.health.companion.ui.calendars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeekCalendarAdapterTest {
    /**
     * Moves back whole weeks from now and onto that week's Wednesday; only the hour is set to 0,
     * so minutes and seconds keep the current time's values.
     */
    private static long wednesdayWeeksAgo(int weeks) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.WEEK_OF_YEAR, -weeks);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void weeksStartOnTheMondayBeforeTheStartDate() {
        WeekCalendarAdapter adapter = new WeekCalendarAdapter(wednesdayWeeksAgo(3));
        // A Wednesday start is column 2 of its Monday-first week.
        assertEquals(3, adapter.firstDayOffset);
        assertEquals(2, adapter.days.get(0).flags);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(adapter.days.get(0).timestamp);
        // The first cell's timestamp falls on a Monday, the one before the start date.
        assertEquals(Calendar.MONDAY, first.get(Calendar.DAY_OF_WEEK));
        // From a Wednesday, 11 days end on a Sunday, still in the second row; 12 days need three.
        long start = wednesdayWeeksAgo(5);
        assertEquals(2, adapter.countWeeks(start, start + 11L * 86_400_000L));
        assertEquals(3, adapter.countWeeks(start, start + 12L * 86_400_000L));
        // An end before the start gives 0 weeks rather than a negative count.
        assertEquals(0, adapter.countWeeks(start, start - 1));
    }

    @Test
    public void positionsCountDaysFromTheStartDateAndBack() {
        WeekCalendarAdapter adapter = new WeekCalendarAdapter(wednesdayWeeksAgo(3));
        List<Integer> positions = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        // The listener receives the formatted date and its day position; the two lists record each
        // call in order.
        adapter.setOnDateUpdateListener((date, position) -> {
            dates.add(date);
            positions.add(position);
        });
        // Week 0, day 2 is the start Wednesday itself, position 0; week 1, day 0 is the following
        // Monday, 5 days later.
        assertEquals(0, adapter.toPosition(0, 2));
        assertEquals(5, adapter.toPosition(1, 0));

        // Selecting position 5 picks week 1 and marks its day 0 (Monday) as selected; the listener
        // reports position 5.
        adapter.selectPosition(5);
        assertEquals(1, adapter.getSelectedPosition());
        assertEquals(0, adapter.days.get(1).index);
        assertEquals(Integer.valueOf(5), positions.get(0));

        // Stepping back from a Monday goes to the Sunday of the week before.
        assertTrue(adapter.moveSelection(false));
        // The selection moves to week 0, day 6 (Sunday), which is position 4, four days after the
        // start Wednesday; week 1's selected index is cleared to -1.
        assertEquals(0, adapter.getSelectedPosition());
        assertEquals(6, adapter.days.get(0).index);
        assertEquals(Integer.valueOf(4), positions.get(1));
        assertEquals(-1, adapter.days.get(1).index);
    }

    @Test
    public void steppingForwardFromTheLastCellKeepsTheSelection() {
        WeekCalendarAdapter adapter = new WeekCalendarAdapter(wednesdayWeeksAgo(3));
        // The listener is set, but this test ignores its calls.
        adapter.setOnDateUpdateListener((date, position) -> { });
        // getWeekCount() - 1 is the last row, and day 6 is its Sunday.
        int lastWeek = adapter.getWeekCount() - 1;
        adapter.selectDay(lastWeek, 6);

        // No cell follows the last one, so moveSelection(true) returns false and the selection
        // stays on day 6 of the last week.
        assertFalse(adapter.moveSelection(true));
        assertEquals(lastWeek, adapter.getSelectedPosition());
        assertEquals(6, adapter.days.get(lastWeek).index);
    }
}
