/*
 * Checks today's page in HealthBloodOxygenActivity, reached from today's page link with readings
 * of 97, 0, 94 and 98. After waiting for the average text to appear, it checks the latest, average
 * and range lines, that the chart has data, and which index the chart marks as low.
 */
package com.torsazo.health.companion.oxygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.HealthDataSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.BloodOxygenDayPage;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthBloodOxygenActivityTest {

    @Test
    public void todaysPageDropsEmptyReadingsAndShowsLatestAverageAndRange() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.BloodOxygen, "97", "0", "94", "98");
        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.bloodOxygenLink);
        assertEquals(HealthBloodOxygenActivity.class.getName(), intent.getComponent().getClassName());
        HealthBloodOxygenActivity activity = Robolectric.buildActivity(HealthBloodOxygenActivity.class, intent).setup().get();

        BloodOxygenDayPage today = (BloodOxygenDayPage) activity.currentPage;
        HealthDataSignIn.waitFor(() -> today.averageText.getText().length() > 0);
        // The latest value is the last reading signed in, which is 98.
        assertEquals("Latest: 98%", today.latestText.getText().toString());
        // (97 + 94 + 98) / 3 in whole numbers; the 0 reading is not counted.
        assertEquals("Average: 96%", today.averageText.getText().toString());
        assertEquals("Lowest 94%, highest 98%", today.rangeText.getText().toString());
        assertFalse(today.chart.noData);
        // With the 0 dropped, the readings are 97, 94 and 98, so index 1 holds 94, the lowest.
        assertEquals(1, today.chart.lowIndex);
    }
}
