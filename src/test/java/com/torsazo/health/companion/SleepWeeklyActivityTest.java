package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.torsazo.health.common.data.pojo.ActivityType;
import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.core.DataManager;
import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class SleepWeeklyActivityTest {

    @Test
    public void theWeeksNightIsAveragedAgainstTheExpectedNight() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.DeltaStep, "100");
        Application app = RuntimeEnvironment.getApplication();
        DataManager.getInstance().getActivityAccessor().countUnsyncedActivities(null, ActivityType.AutoSleep);
        long start = TimeUtils2.getDayStartMillis(System.currentTimeMillis()) + 60_000L;
        try (SQLiteDatabase db = app.openOrCreateDatabase("health_sessions", 0, null)) {
            db.execSQL("INSERT INTO data_session (user_id, device_id, activity, time_from, time_to, synced)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"user-1", "watch-1", ActivityType.AutoSleep.typeCode,
                    start, start + (6 * 60 + 30) * 60_000L, 1});
        }

        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.sleepWeekLink);
        assertEquals(SleepWeeklyActivity.class.getName(), intent.getComponent().getClassName());
        SleepWeeklyActivity week = Robolectric.buildActivity(SleepWeeklyActivity.class, intent).setup().get();
        // The page loads 200 ms after the pager is set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SleepWeeklyActivity.DayPageHolder page = week.holders.get(week.getCurrentIndex());
        HealthDataSignIn.waitFor(() -> page.deepMinutesText.getText().length() > 0);

        // Expected 23:00 to 08:00 is 9 h; the one night of the week is 6 h 30 min.
        assertEquals("9", page.hoursText.getText().toString());
        assertEquals("6", page.deepHoursText.getText().toString());
        assertEquals("30", page.deepMinutesText.getText().toString());
        assertEquals("00:01", page.totalText.getText().toString());
    }
}
