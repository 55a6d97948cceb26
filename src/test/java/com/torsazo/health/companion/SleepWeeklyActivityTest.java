/*
 * Checks the weekly sleep page after one night of six and a half hours is signed in for tonight.
 * The week activity is started from today's page link. The main looper is then moved past the
 * page's delayed load, and the holder at the pager's current index is read once its text has
 * filled in.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class SleepWeeklyActivityTest {

    @Test
    public void theWeeksNightIsAveragedAgainstTheExpectedNight() throws Exception {
        // (6 * 60 + 30) minutes is 390 minutes, and 390 * 60,000 gives 23,400,000 ms.
        long start = HealthDataSignIn.signInWithTonightsSleep((6 * 60 + 30) * 60_000L);

        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.sleepWeekLink);
        assertEquals(SleepWeeklyActivity.class.getName(), intent.getComponent().getClassName());
        SleepWeeklyActivity week = Robolectric.buildActivity(SleepWeeklyActivity.class, intent).setup().get();
        // The page loads 200 ms after the pager is set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SleepWeeklyActivity.DayPageHolder page = week.holders.get(week.getCurrentIndex());
        HealthDataSignIn.waitFor(() -> page.deepMinutesText.getText().length() > 0);

        // Expected 23:00 to 08:00 is 9 h; the one night of the week is 6 h 30 min.
        assertEquals("9", page.hoursText.getText().toString());
        // 390 minutes splits into 6 whole hours, with the 30 minutes left over checked on the next
        // line.
        assertEquals("6", page.deepHoursText.getText().toString());
        assertEquals("30", page.deepMinutesText.getText().toString());
        assertEquals("00:01", page.totalText.getText().toString());
    }
}
