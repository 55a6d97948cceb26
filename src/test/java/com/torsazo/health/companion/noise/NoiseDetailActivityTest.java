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

import java.util.Calendar;

import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
public class NoiseDetailActivityTest {

    @Test
    public void todaysNoiseCardOpensTheDayChartAndTheWeekTabPutsTheDayInItsColumn() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.NOISE_DECIBEL, "42.6", "60", "78.2");
        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.noiseLink);
        assertEquals(NoiseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TimeUtils2.getDayStartMillis(System.currentTimeMillis()), intent.getLongExtra("date_mills", 0));
        NoiseDetailActivity activity = Robolectric.buildActivity(NoiseDetailActivity.class, intent).setup().get();

        NoiseDetailActivity.NoisePageHolder today = shownPage(activity);
        assertEquals("43 - 78", today.rangeText.getText().toString());
        // All three readings fall in the day's first half hour: one bar from the lowest to the highest.
        assertEquals(1, today.noiseView.record.ranges.size());
        assertEquals(42.6f, today.noiseView.record.ranges.get(0).minNoise, 0.01f);
        assertEquals(View.VISIBLE, today.timeText.getVisibility());

        activity.modeTabs[1].performClick();
        NoiseRecord week = shownPage(activity).noiseView.record;
        Calendar now = Calendar.getInstance();
        assertEquals(activity.weekRecords.size() - 1, activity.getCurrentItem());
        assertEquals(1, week.ranges.size());
        assertEquals((now.get(Calendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7, week.ranges.get(0).index);
        assertEquals(60.27f, week.summary.avgNoise, 0.01f);
    }

    private static NoiseDetailActivity.NoisePageHolder shownPage(NoiseDetailActivity activity) throws Exception {
        HealthDataSignIn.waitFor(() -> activity.pageHolders.get(activity.getCurrentItem()) != null
                && ((NoiseDetailActivity.NoisePageHolder) activity.pageHolders.get(activity.getCurrentItem()))
                .noiseView.record != null);
        return (NoiseDetailActivity.NoisePageHolder) activity.pageHolders.get(activity.getCurrentItem());
    }
}
