package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.torsazo.assistant.LiteHome;
import com.torsazo.companion.R;
import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.GoalAdapter;
import app.core.GoalCardHolder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class McuHealthCenterActivityTest {

    @Test
    public void todaysCardShowsTheStepsAgainstTheWatchsStepGoal() throws Exception {
        // From the app's start: the day data the lite watch's sync left, then the watch paired on the
        // multi-device home, whose card opens the watch's home and its health row the centre.
        HealthDataSignIn.signInWithToday(DataType.DeltaStep, "1200", "800");
        Application app = RuntimeEnvironment.getApplication();
        try (SQLiteDatabase db = app.openOrCreateDatabase("health_data", 0, null)) {
            db.execSQL("INSERT INTO data_point (user_id, device_id, data_source, type, start_time, end_time,"
                    + " vals, sync_state) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{"user-1", "watch-1", 0, DataType.GoalTodayStep.typeCode, 1000L, 2000L, "8000", 1});
        }
        McuHealthCenterActivity center = LiteHome.openScreen(McuHealthCenterActivity.class, R.string.lite_home_health);
        GoalAdapter today = ((GoalCardHolder) center.currentPage).adapter;
        HealthDataSignIn.waitFor(() -> today.stepGoal == 8000 && today.stepGoalEnabled && today.steps != null);

        assertEquals("Steps 2000 of 8000", today.rowText(app, GoalAdapter.STEPS));
        // No exercise goal stored: the exercise minutes stand alone.
        assertEquals("Exercise 0 min", today.rowText(app, GoalAdapter.EXERCISE));
    }
}
