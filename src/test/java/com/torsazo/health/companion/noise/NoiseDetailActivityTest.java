package com.torsazo.health.companion.noise;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.HealthDataSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
public class NoiseDetailActivityTest {

    @Test
    public void todaysNoiseCardOpensTheDayChartWithItsRangeAndUpdateTime() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.NOISE_DECIBEL, "42.6", "60", "78.2");
        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.noiseLink);
        assertEquals(NoiseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TimeUtils2.getDayStartMillis(System.currentTimeMillis()), intent.getLongExtra("date_mills", 0));
        NoiseDetailActivity activity = Robolectric.buildActivity(NoiseDetailActivity.class, intent).setup().get();

        HealthDataSignIn.waitFor(() -> activity.pageHolders.get(activity.getCurrentItem()) != null
                && ((NoiseDetailActivity.NoisePageHolder) activity.pageHolders.get(activity.getCurrentItem()))
                .noiseView.record != null);
        NoiseDetailActivity.NoisePageHolder today =
                (NoiseDetailActivity.NoisePageHolder) activity.pageHolders.get(activity.getCurrentItem());
        assertEquals("43 - 78", today.rangeText.getText().toString());
        // All three readings fall in the day's first half hour: one bar from the lowest to the highest.
        assertEquals(1, today.noiseView.record.ranges.size());
        assertEquals(42.6f, today.noiseView.record.ranges.get(0).minNoise, 0.01f);
        assertEquals(View.VISIBLE, today.timeText.getVisibility());
    }
}
