/*
 * Follows today's blood oxygen readings from the day page's chart into BloodOxygenDetailActivity.
 * Four values are signed in, one of which is 0. The day page is built from today's page link, and
 * a click on its chart starts the detail activity with today's start in "date_mills". The test
 * waits until the pager's current holder has chart data, then reads its average, highest, lowest
 * and low-reading count.
 */
package com.torsazo.health.companion.oxygen;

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

import app.core.BloodOxygenDayPage;
import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class BloodOxygenDetailActivityTest {

    @Test
    public void todaysChartOpensTheDayDetailsWithTheLowReadingsCounted() throws Exception {
        // The readings are 97, 0, 84 and 98, so one empty reading and one low reading are mixed in
        // with normal ones.
        HealthDataSignIn.signInWithToday(DataType.BloodOxygen, "97", "0", "84", "98");
        Intent dayIntent = HealthDataSignIn.tapOnTodaysPage(page -> page.bloodOxygenLink);
        HealthBloodOxygenActivity day = Robolectric.buildActivity(HealthBloodOxygenActivity.class, dayIntent)
                .setup().get();
        ((BloodOxygenDayPage) day.currentPage).chart.performClick();
        Intent intent = shadowOf(day).getNextStartedActivity();
        assertEquals(BloodOxygenDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TimeUtils2.getDayStartMillis(System.currentTimeMillis()), intent.getLongExtra("date_mills", 0));

        BloodOxygenDetailActivity activity = Robolectric.buildActivity(BloodOxygenDetailActivity.class, intent)
                .setup().get();
        // The test waits for both the holder and its chart data, because the holder can exist
        // before its data has loaded.
        HealthDataSignIn.waitFor(() -> activity.pageHolders.get(activity.getCurrentItem()) != null
                && ((BloodOxygenDetailActivity.BloodOxygenDetailPageHolder) activity.pageHolders
                .get(activity.getCurrentItem())).chart.data != null);
        BloodOxygenDetailActivity.BloodOxygenDetailPageHolder today =
                (BloodOxygenDetailActivity.BloodOxygenDetailPageHolder) activity.pageHolders.get(activity.getCurrentItem());
        // (97 + 84 + 98) / 3 = 93; the 0 reading is no measurement, 84 is under the low limit.
        assertEquals("93", today.valueText.getText().toString());
        assertEquals("98", today.maxText.getText().toString());
        assertEquals("84", today.minText.getText().toString());
        // Only 84 counts as low. The 0 reading is dropped, not counted as a low reading.
        assertEquals("1", today.countText.getText().toString());
    }
}
