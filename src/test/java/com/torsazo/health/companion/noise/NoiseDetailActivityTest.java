/*
 * Follows today's noise readings from the noise link into NoiseDetailActivity's day page, then its
 * week tab, then its calendar picker. Three decibel values are signed in for today. The started
 * intent carries today's start in "date_mills". Before each check, shownPage waits until the
 * pager's current holder has a record. Tapping the week tab moves the pager to the last week
 * record. Picking yesterday in HealthDetailCalendarActivity is fed back through receiveResult,
 * after which the activity shows the second-to-last day page and reports yesterday's start.
 */
package com.torsazo.health.companion.noise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.HealthDataSignIn;
import com.torsazo.health.companion.base.HealthDetailCalendarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class NoiseDetailActivityTest {

    @Test
    public void todaysNoiseCardOpensTheDayChartTheWeekTabAndTheCalendarMoveThroughThePages() throws Exception {
        // The readings are 42.6, 60 and 78.2 dB, with the lowest and highest not whole numbers so
        // the checks below can see how they are rounded.
        HealthDataSignIn.signInWithToday(DataType.NOISE_DECIBEL, "42.6", "60", "78.2");
        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.noiseLink);
        assertEquals(NoiseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TimeUtils2.getDayStartMillis(System.currentTimeMillis()), intent.getLongExtra("date_mills", 0));
        NoiseDetailActivity activity = Robolectric.buildActivity(NoiseDetailActivity.class, intent).setup().get();

        NoiseDetailActivity.NoisePageHolder today = shownPage(activity);
        // The range text rounds both ends to whole decibels: 42.6 becomes 43 and 78.2 becomes 78.
        assertEquals("43 - 78", today.rangeText.getText().toString());
        // All three readings fall in the day's first half hour: one bar from the lowest to the highest.
        assertEquals(1, today.noiseView.record.ranges.size());
        // The bar itself keeps the unrounded lowest reading, 42.6.
        assertEquals(42.6f, today.noiseView.record.ranges.get(0).minNoise, 0.01f);
        assertEquals(View.VISIBLE, today.timeText.getVisibility());

        activity.modeTabs[1].performClick();
        NoiseRecord week = shownPage(activity).noiseView.record;
        Calendar now = Calendar.getInstance();
        // The week tab opens on the last week record, which is the current week.
        assertEquals(activity.weekRecords.size() - 1, activity.getCurrentItem());
        assertEquals(1, week.ranges.size());
        // The bar's index is today's offset from the first day of the week. For example, Wednesday
        // (4) with Sunday (1) as first day gives (4 - 1 + 7) % 7 = 3. Adding 7 keeps the result
        // non-negative: Sunday (1) with Monday (2) as first day gives 6.
        assertEquals((now.get(Calendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7, week.ranges.get(0).index);
        // (42.6 + 60 + 78.2) / 3 = 180.8 / 3, about 60.267, which is within 0.01 of 60.27.
        assertEquals(60.27f, week.summary.avgNoise, 0.01f);

        // Back on the day tab, yesterday picked in the calendar becomes the page shown.
        activity.modeTabs[0].performClick();
        activity.calendarButton.performClick();
        // The calendar is started for a result, so the shadow keeps the request intent that the
        // result is later matched to.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HealthDetailCalendarActivity.class.getName(), request.intent.getComponent().getClassName());
        HealthDetailCalendarActivity calendar =
                Robolectric.buildActivity(HealthDetailCalendarActivity.class, request.intent).setup().get();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Setting the picker's date is enough to finish the calendar activity, as the next line
        // checks.
        calendar.datePicker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
                yesterday.get(Calendar.DAY_OF_MONTH));
        assertTrue(calendar.isFinishing());
        // Each activity here is built on its own, so the calendar's result intent is delivered
        // back to the noise activity by hand.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        // Today is the last day page, so yesterday is the page just before it.
        assertEquals(activity.dayRecords.size() - 2, activity.getCurrentItem());
        assertEquals(TimeUtils2.getDayStartMillis(yesterday.getTimeInMillis()), activity.getDateMillis());
    }

    /**
     * Waits until the pager's current slot holds a created holder whose noise view has a record,
     * then returns that holder. Slots can be null until their page is created, which is why the
     * null check comes before the cast.
     */
    private static NoiseDetailActivity.NoisePageHolder shownPage(NoiseDetailActivity activity) throws Exception {
        HealthDataSignIn.waitFor(() -> activity.pageHolders.get(activity.getCurrentItem()) != null
                && ((NoiseDetailActivity.NoisePageHolder) activity.pageHolders.get(activity.getCurrentItem()))
                .noiseView.record != null);
        return (NoiseDetailActivity.NoisePageHolder) activity.pageHolders.get(activity.getCurrentItem());
    }
}
