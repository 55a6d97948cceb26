/*
 * Checks WeeklyRecordView's layout of a week of sleep records. setData takes a SleepSummary or
 * null, picks the time span the chart covers, places the expected bedtime and get-up lines within
 * it, and builds a path for each night. Only regular nights get a record icon. In these records,
 * get-up times run past 24 hours, so 32 h is 08:00 on the next day.
 */
package com.torsazo.sleep.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

import app.core.SleepSummary;
import app.core.WeekSleepRecord;

@RunWith(RobolectricTestRunner.class)
public class WeeklyRecordViewTest {
    private static final long HOUR = 3600000L;
    private WeeklyRecordView view;

    @Before
    public void setUp() {
        view = new WeeklyRecordView(RuntimeEnvironment.getApplication(), null);
        // Laid out at 700 by 500 so topY and bottomY have values before setData runs.
        view.layout(0, 0, 700, 500);
    }

    @Test
    public void withoutDataTheChartSpansTheDefaultNight() {
        // With no summary, the view uses a 23:00 bedtime and a 9-hour span, and the two lines sit
        // on the chart's top and bottom edges.
        view.setData(null);
        assertEquals("23:00", view.sleepTimeText);
        assertEquals(9 * HOUR, view.lineSpan);
        assertEquals(view.topY, view.sleepLineY, 0f);
        assertEquals(view.bottomY, view.wakeLineY, 0f);
    }

    @Test
    public void theWeeksEarliestBedtimeAndLatestGetUpBoundTheChart() {
        SleepSummary summary = new SleepSummary();
        summary.expectedSleepTime = 23 * HOUR;
        summary.expectedGetUpTime = 8 * HOUR;
        summary.expectedSleepTimeStr = "23:00";
        summary.expectedGetUpTimeStr = "08:00";
        summary.earlySleepTime = 22 * HOUR;
        // The earliest bedtime, 22 h, and the latest get-up, 33 h (09:00 the next day), give an
        // 11-hour span.
        summary.lateGetUpTime = 33 * HOUR;
        Calendar monday = Calendar.getInstance();
        monday.set(2024, Calendar.MAY, 6, 22, 0);
        // The last argument marks a night as regular; the second night starts a day later and
        // covers the week's extremes, 22 h to 33 h.
        WeekSleepRecord regular = new WeekSleepRecord(monday.getTimeInMillis(), 0, 23 * HOUR, 32 * HOUR, true);
        WeekSleepRecord late = new WeekSleepRecord(monday.getTimeInMillis() + 24 * HOUR, 0, 22 * HOUR, 33 * HOUR, false);
        summary.weekRecordList = new ArrayList<>();
        summary.weekRecordList.add(regular);
        summary.weekRecordList.add(late);

        view.setData(summary);

        float height = view.bottomY - view.topY;
        assertEquals(11 * HOUR, view.lineSpan);
        // The 23:00 bedtime is 1 of 11 hours below the 22 h top, so its line sits height / 11
        // down; the 08:00 get-up, read as 32 h, is 1 hour above the 33 h bottom.
        assertEquals(view.topY + height / 11, view.sleepLineY, 0.01f);
        assertEquals(view.bottomY - height / 11, view.wakeLineY, 0.01f);
        assertNotNull(regular.path);
        assertNotNull(late.path);
        // Only a regular night carries the record icon.
        assertNotNull(regular.iconRect);
        assertNull(late.iconRect);
    }

    @Test
    public void timesPastMidnightPrintAsClockTimes() {
        // 25 h goes past midnight and prints as 01:00; 23 h prints as it is.
        assertEquals("01:00", view.formatTime(25 * HOUR));
        assertEquals("23:00", view.formatTime(23 * HOUR));
    }
}
