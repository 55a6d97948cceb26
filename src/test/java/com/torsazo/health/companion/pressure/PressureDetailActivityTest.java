/*
 * Checks that pressure readings signed in for today reach the day detail page, following the
 * screens a user would pass through. The sign-in helper stores the readings, today's page stress
 * link opens HealthPressureActivity, and a click on that page's chart starts
 * PressureDetailActivity. The detail page's current holder is read only once its chart has data.
 */
package com.torsazo.health.companion.pressure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.HealthDataSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.PressureRateViewHolder;

/**
 * A fixed 360 by 2000 dp xhdpi screen keeps the layout sizes the same on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class PressureDetailActivityTest {

    @Test
    public void todaysChartOpensTheDayDetailsWithTheShareOfEachLevel() throws Exception {
        // These four values give a minimum of 20, a maximum of 80 and a rounded mean of 48, which
        // the assertions below expect.
        HealthDataSignIn.signInWithToday(DataType.Pressure, "20", "30", "61", "80");
        Intent dayIntent = HealthDataSignIn.tapOnTodaysPage(page -> page.stressLink);
        HealthPressureActivity day = Robolectric.buildActivity(HealthPressureActivity.class, dayIntent).setup().get();
        ((PressureRateViewHolder) day.currentPage).chartView.performClick();
        // The chart click only records the next activity intent under Robolectric, so the detail
        // activity is built from that intent by hand.
        Intent intent = shadowOf(day).getNextStartedActivity();
        assertEquals(PressureDetailActivity.class.getName(), intent.getComponent().getClassName());

        PressureDetailActivity activity = Robolectric.buildActivity(PressureDetailActivity.class, intent).setup().get();
        // Right after setup, the current page's holder or its chart data can still be null, so the
        // test polls until both are set before it reads any view.
        HealthDataSignIn.waitFor(() -> activity.pageHolders.get(activity.getCurrentItem()) != null
                && ((PressureDetailActivity.PressureDayHolder) activity.pageHolders.get(activity.getCurrentItem()))
                .chartView.data != null);
        PressureDetailActivity.PressureDayHolder today =
                (PressureDetailActivity.PressureDayHolder) activity.pageHolders.get(activity.getCurrentItem());
        // (20 + 30 + 61 + 80) / 4 = 47.75; one reading in each level.
        assertEquals("48", today.scoreText.getText().toString());
        assertEquals("20", today.minValueText.getText().toString());
        assertEquals("80", today.maxValueText.getText().toString());
        // One reading out of four in each level gives each level a 25% share; the test checks only
        // the relax and high shares.
        assertEquals("25%", today.relaxText.getText().toString());
        assertEquals("25%", today.highText.getText().toString());
        // All four readings fall in the day's first half hour: one column.
        assertEquals(1, today.chartView.data.records.size());
    }
}
