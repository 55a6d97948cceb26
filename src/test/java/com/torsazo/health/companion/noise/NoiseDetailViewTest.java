/*
 * Checks how NoiseDetailView lays out columns in each of its chart modes, which are chosen by the
 * second argument of setData. Mode 1 is a day of half-hour columns, mode 2 is a week of day
 * columns, and mode 3 is a month with one column per day. setUp builds a fresh 720 by 400 view
 * before each test. The helpers build noon timestamps and records whose summary average is always
 * 60 dB.
 */
package com.torsazo.health.companion.noise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoiseDetailViewTest {
    private NoiseDetailView view;

    @Before
    public void setUp() {
        view = new NoiseDetailView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 720, 400);
    }

    /**
     * clear() resets every field, so only the given date and 12:00 are set. Calendar months start
     * at zero, which is why the tests pass Calendar constants.
     */
    private static long time(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 12, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The ranges are copied into a list, and the summary average is fixed at 60, so every record
     * made here draws its average line at the same height.
     */
    private static NoiseRecord record(long time, NoiseRecord.NoiseRange... ranges) {
        List<NoiseRecord.NoiseRange> list = new ArrayList<>();
        for (NoiseRecord.NoiseRange range : ranges) {
            list.add(range);
        }
        NoiseRecord.NoiseSummary summary = new NoiseRecord.NoiseSummary();
        summary.avgNoise = 60;
        return new NoiseRecord(time, list, summary);
    }

    @Test
    public void dayChartHas48HalfHourColumnsAndAnAverageLine() {
        NoiseRecord.NoiseRange range = new NoiseRecord.NoiseRange(70, 40, 10);
        view.setData(record(time(2024, Calendar.MAY, 3), range), 1);
        // A day has 24 h * 2 = 48 half-hour columns.
        assertEquals(48, view.columnCount);
        assertNotNull(range.path);
        // 60 dB is half of the 0..120 scale.
        assertEquals((view.bottomY + view.paddingTop) / 2, view.averageY, 0.01f);
    }

    @Test
    public void monthChartHasOneColumnPerDayOfTheRecordsMonth() {
        view.setData(record(time(2024, Calendar.MARCH, 3)), 3);
        // March has 31 days.
        assertEquals(31, view.columnCount);
        // The February check runs on a newly built and laid-out view instead of the one that just
        // showed March.
        view = new NoiseDetailView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 720, 400);
        view.setData(record(time(2024, Calendar.FEBRUARY, 3)), 3);
        // 2024 is a leap year, so its February has 29 columns.
        assertEquals(29, view.columnCount);
    }

    @Test
    public void a28DayMonthPinsTheLastDayLabelToTheRightEdge() {
        view.setData(record(time(2023, Calendar.FEBRUARY, 3)), 3);
        // 2023 is not a leap year, so its February has 28 columns.
        assertEquals(28, view.columnCount);
        String last = view.labels[view.labels.length - 1];
        assertEquals(RuntimeEnvironment.getApplication().getString(
                com.torsazo.companion.R.string.health_data_month_last_day, "28"), last);
        // The last label sits half a bar width plus the inner padding to the left of paddingRight.
        assertEquals(view.paddingRight - view.innerPadding - view.barWidth / 2,
                view.positions[view.positions.length - 1], 0.01f);
    }

    @Test
    public void weekChartCentresBarsInTheirDayColumn() {
        view.setData(record(time(2024, Calendar.MAY, 3), new NoiseRecord.NoiseRange(50, 30, 0)), 2);
        assertEquals(7, view.columnCount);
        assertEquals(7, view.positions.length);
        // All seven day columns get a position, and the first one starts at paddingLeft.
        assertEquals(view.paddingLeft, view.positions[0], 0.01f);
    }
}
