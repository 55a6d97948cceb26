/*
 * Checks today's page in HealthPressureActivity, reached from today's page link after readings of
 * 30, 61 and 80 are signed in. It reads the highest, lowest and average values once they have
 * loaded.
 */
package com.torsazo.health.companion.pressure;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.HealthDataSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.PressureRateViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthPressureActivityTest {

    @Test
    public void todaysPageShowsTheHighestLowestAndRoundedAverageStress() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.Pressure, "30", "61", "80");
        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.stressLink);
        assertEquals(HealthPressureActivity.class.getName(), intent.getComponent().getClassName());
        HealthPressureActivity activity = Robolectric.buildActivity(HealthPressureActivity.class, intent).setup().get();

        PressureRateViewHolder today = (PressureRateViewHolder) activity.currentPage;
        // The test waits until maxText holds only digits before comparing any of the three fields.
        HealthDataSignIn.waitFor(() -> today.maxText.getText().toString().matches("\\d+"));
        assertEquals("80", today.maxText.getText().toString());
        // The highest and lowest are the raw readings 80 and 30, with no rounding involved.
        assertEquals("30", today.minText.getText().toString());
        // (30 + 61 + 80) / 3 = 57.0
        assertEquals("57", today.avgText.getText().toString());
    }
}
