package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.core.AccountSettings;
import app.core.DataManager;
import app.core.DayListPresenter;
import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
public class HealthCenterActivityTest {

    /** Runs the main looper until the condition holds; the data work thread runs on its own. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs a user in and stores data points of today for them, as the watch sync leaves them. */
    static void signInWithToday(DataType type, String... values) {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-1");
        account.setSessionId("session-1");
        AccountSettings.getInstance(app).setAccountInfo(account);
        DataManager.getInstance().getDbSyncAccessor().countUnsynced(null, type);
        long time = TimeUtils2.getDayStartMillis(System.currentTimeMillis()) + 60_000L;
        try (SQLiteDatabase db = app.openOrCreateDatabase("health_data", 0, null)) {
            for (String value : values) {
                db.execSQL("INSERT INTO data_point (user_id, device_id, data_source, type, start_time, end_time,"
                                + " vals, sync_state) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{"user-1", "watch-1", 0, type.typeCode, time, time + 60_000L, value, 1});
                time += 60_000L;
            }
        }
    }

    @Test
    public void todaysPageShowsTheStepsStoredForTheSignedInUser() throws Exception {
        signInWithToday(DataType.DeltaStep, "1200", "3121");
        // MainActivity opens the centre this way once the user is signed in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthCenterActivity.class);
        HealthCenterActivity activity = Robolectric.buildActivity(HealthCenterActivity.class, intent).setup().get();

        DayListPresenter today = (DayListPresenter) activity.currentPage;
        waitFor(() -> today.dayStats != null);
        assertEquals(TimeUtils2.getDayStartMillis(System.currentTimeMillis()), today.getStartMillis());
        assertEquals("Steps: 4321", today.stepsText.getText().toString());
        assertEquals("4321", today.rings.getText(0));
    }
}
