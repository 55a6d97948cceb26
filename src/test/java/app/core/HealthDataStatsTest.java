package app.core;

import static org.junit.Assert.assertEquals;

import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The day figures of the home screens: steps are summed into half-hour buckets, a record split by
 * the share of its time in each bucket, and an hour counts as active from 100 steps on.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthDataStatsTest {

    @Test
    public void stepsAreSplitOverHalfHoursAndHoursFromHundredStepsAreActive() {
        HealthDataStats day = secondOfMarch();

        day.addRecord(new DataRecord(DataType.DeltaStep, at(2026, 3, 2, 10, 15), at(2026, 3, 2, 10, 45), 600));
        day.addRecord(new DataRecord(DataType.DeltaStep, at(2026, 3, 2, 11, 0), at(2026, 3, 2, 11, 20), 80));
        // The day before: left out.
        day.addRecord(new DataRecord(DataType.DeltaStep, at(2026, 3, 1, 22, 0), at(2026, 3, 1, 22, 30), 500));
        day.addRecord(new DataRecord(DataType.DeltaDistance, at(2026, 3, 2, 10, 15), at(2026, 3, 2, 10, 45), 420));
        day.computeTotals();

        int tenOClock = (int) (at(2026, 3, 2, 10, 0) / 1000);
        assertEquals(300f, day.getOrCreateSeries(com.torsazo.health.core.data.pojo.DataType.Step).get(tenOClock), 0.01f);
        assertEquals(680, day.getTotalRounded(com.torsazo.health.core.data.pojo.DataType.Step));
        assertEquals(420, day.getTotalRounded(com.torsazo.health.core.data.pojo.DataType.Distance));
        // 600 steps from 10 to 11 make that hour active; 80 from 11 o'clock do not.
        assertEquals(1, day.getTotalRounded(com.torsazo.health.core.data.pojo.DataType.Active));
    }

    @Test
    public void anHourSyncedHalfByHalfCountsBothHalvesForActive() {
        HealthDataStats day = secondOfMarch();

        // The later half-hour arrives first; together the hour has 120 steps.
        day.addRecord(new DataRecord(DataType.DeltaStep, at(2026, 3, 2, 10, 30), at(2026, 3, 2, 10, 45), 60));
        day.addRecord(new DataRecord(DataType.DeltaStep, at(2026, 3, 2, 10, 0), at(2026, 3, 2, 10, 15), 60));
        day.computeTotals();

        assertEquals(1, day.getTotalRounded(com.torsazo.health.core.data.pojo.DataType.Active));
    }

    /** 2 March 2026, every hour of it counted. */
    private static HealthDataStats secondOfMarch() {
        long midnight = TimeUtils2.getDayStartMillis(at(2026, 3, 2, 12, 0));
        HealthDataStats day = new HealthDataStats((int) (midnight / 1000));
        day.setHourRange(0, 23);
        return day;
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }
}
