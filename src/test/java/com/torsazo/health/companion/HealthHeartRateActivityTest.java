package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.HeartRatePresenter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthHeartRateActivityTest {

    @Test
    public void todaysPageShowsAverageLowestAndRestingRate() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.HeartRate, "60", "72", "121");
        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.heartRateLink);
        assertEquals(HealthHeartRateActivity.class.getName(), intent.getComponent().getClassName());
        HealthHeartRateActivity activity = Robolectric.buildActivity(HealthHeartRateActivity.class, intent).setup().get();

        HeartRatePresenter today = (HeartRatePresenter) activity.currentPage;
        HealthDataSignIn.waitFor(() -> today.averageText.getText().length() > 0);
        assertEquals("84", today.averageText.getText().toString());
        assertEquals("60", today.minimumText.getText().toString());
        // No steps were counted, so every reading is a resting one.
        assertEquals("84", today.restingText.getText().toString());
        assertEquals(121, today.chart.summary.maxRate);
    }
}
