package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.ActivityType;
import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.core.DataManager;
import app.core.DayListPresenter;
import com.torsazo.companion.R;
import app.core.SleepDetailFragment;
import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthSleepDetailsActivityTest {

    @Test
    public void tappingTodaysNightOpensItsStages() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.DeltaStep, "100");
        Application app = RuntimeEnvironment.getApplication();
        DataManager.getInstance().getActivityAccessor().countUnsyncedActivities(null, ActivityType.AutoSleep);
        long start = TimeUtils2.getDayStartMillis(System.currentTimeMillis()) + 60_000L;
        try (SQLiteDatabase db = app.openOrCreateDatabase("health_sessions", 0, null)) {
            db.execSQL("INSERT INTO data_session (user_id, device_id, activity, time_from, time_to, synced)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"user-1", "watch-1", ActivityType.AutoSleep.typeCode,
                    start, start + 6 * 3_600_000L, 1});
        }
        HealthCenterActivity center = HealthDataSignIn.openHealthCentre();
        DayListPresenter today = (DayListPresenter) center.currentPage;
        HealthDataSignIn.waitFor(() -> today.sleepList.getChildCount() > 0);

        today.sleepList.getChildAt(0).performClick();
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(HealthSleepDetailsActivity.class.getName(), opened.getComponent().getClassName());
        HealthSleepDetailsActivity details = Robolectric.buildActivity(HealthSleepDetailsActivity.class, opened)
                .setup().get();
        SleepDetailFragment page = (SleepDetailFragment) details.getSupportFragmentManager().getFragments().get(0);
        HealthDataSignIn.waitFor(() -> page.adapter.currentRecord != null);

        assertEquals(start, page.adapter.currentRecord.startTime);
        assertEquals(5, page.adapter.getItemCount());
        page.recyclerView.measure(0, 0);
        page.recyclerView.layout(0, 0, 1000, 2000);
        TextView first = page.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stage_text);
        assertEquals(app.getString(R.string.awake), first.getText().toString());
    }
}
