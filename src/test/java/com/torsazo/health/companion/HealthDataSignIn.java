package com.torsazo.health.companion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.torsazo.companion.HomeStart;
import com.torsazo.companion.MainActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.fitness.core.data.pojo.SportDataType;
import com.torsazo.health.common.data.pojo.ActivityType;
import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.common.data.pojo.SportType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

import app.core.AccountSettings;
import app.core.DataManager;
import app.core.DayListPresenter;
import app.core.SportRecord;
import app.core.TimeUtils2;

/** The health tests' start: a user signed in with data points of today, as a watch sync leaves them. */
public final class HealthDataSignIn {
    private HealthDataSignIn() {
    }

    /** Runs the main looper until the condition holds; the data work thread runs on its own. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs a user in and stores data points of today for them, as the watch sync leaves them. */
    public static void signInWithToday(DataType type, String... values) {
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

    /** Signs a user in and makes a workout of today of half an hour, starting a minute after midnight. */
    public static SportRecord signInWithTodaysWorkout(String id, SportType type) {
        signInWithToday(DataType.DeltaStep, "100");
        SportRecord workout = new SportRecord(SportDataType.Duration, 0);
        workout.sportId = id;
        workout.sportType = type;
        workout.startTime = TimeUtils2.getDayStartMillis(System.currentTimeMillis()) + 60_000L;
        workout.endTime = workout.startTime + 30 * 60_000L;
        workout.duration = 30 * 60_000L;
        return workout;
    }

    /**
     * Signs a user in and stores tonight's sleep of the given length, starting a minute after midnight, as the
     * watch sync leaves it; returns its start.
     */
    public static long signInWithTonightsSleep(long millis) {
        signInWithToday(DataType.DeltaStep, "100");
        Application app = RuntimeEnvironment.getApplication();
        DataManager.getInstance().getActivityAccessor().countUnsyncedActivities(null, ActivityType.AutoSleep);
        long start = TimeUtils2.getDayStartMillis(System.currentTimeMillis()) + 60_000L;
        try (SQLiteDatabase db = app.openOrCreateDatabase("health_sessions", 0, null)) {
            db.execSQL("INSERT INTO data_session (user_id, device_id, activity, time_from, time_to, synced)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"user-1", "watch-1", ActivityType.AutoSleep.typeCode,
                    start, start + millis, 1});
        }
        return start;
    }

    /**
     * Starts the app (MainActivity, the launcher) and taps the health item of its grid: the centre it
     * opens. The grid shows all its items on a tall screen (the tests' qualifiers w360dp-h2000dp-xhdpi).
     */
    public static HealthCenterActivity openHealthCentre() {
        MainActivity home = HomeStart.start();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // What the start itself opened is not the centre.
        }
        Intent intent = HomeStart.tapEntry(home, R.string.item_health_center);
        if (intent == null || !HealthCenterActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the health item opened " + intent);
        }
        return Robolectric.buildActivity(HealthCenterActivity.class, intent).setup().get();
    }

    /** Opens the health centre from the app's start, taps a view of today's page; the intent it starts. */
    public static Intent tapOnTodaysPage(Function<DayListPresenter, View> view) {
        HealthCenterActivity center = openHealthCentre();
        view.apply((DayListPresenter) center.currentPage).performClick();
        return shadowOf(center).getNextStartedActivity();
    }
}
