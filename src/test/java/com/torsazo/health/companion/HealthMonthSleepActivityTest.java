package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.torsazo.health.common.data.pojo.ActivityType;
import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.DataManager;
import app.core.ItemListLoader;
import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthMonthSleepActivityTest {

    @Test
    public void theMonthsNightStandsUnderItsDayAndOpensItsDetails() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.DeltaStep, "100");
        Application app = RuntimeEnvironment.getApplication();
        DataManager.getInstance().getActivityAccessor().countUnsyncedActivities(null, ActivityType.AutoSleep);
        long start = TimeUtils2.getDayStartMillis(System.currentTimeMillis()) + 60_000L;
        try (SQLiteDatabase db = app.openOrCreateDatabase("health_sessions", 0, null)) {
            db.execSQL("INSERT INTO data_session (user_id, device_id, activity, time_from, time_to, synced)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"user-1", "watch-1", ActivityType.AutoSleep.typeCode,
                    start, start + 6 * 3_600_000L, 1});
        }

        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.sleepMonthLink);
        assertEquals(HealthMonthSleepActivity.class.getName(), intent.getComponent().getClassName());
        HealthMonthSleepActivity month = Robolectric.buildActivity(HealthMonthSleepActivity.class, intent).setup().get();
        ItemListLoader list = (ItemListLoader) month.getSupportFragmentManager().getFragments().get(0);
        HealthDataSignIn.waitFor(() -> list.items.size() == 2);

        assertEquals(1, list.items.get(0).type);
        assertEquals(start, list.items.get(1).item.sleepRecord.startTime);
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 2000);
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(month).getNextStartedActivity();
        assertEquals(HealthSleepDetailsActivity.class.getName(), opened.getComponent().getClassName());
    }
}
