package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torsazo.companion.R;
import com.calrovia.ble.bean.constant.PedometerSportsType;
import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.ticwear.wristband.connect.service.DataSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.BleState;
import app.core.DayListPresenter;
import app.core.DeviceConnectionHolder;
import app.core.SportDetailFragment;
import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthSportDetailsActivityTest {

    @Test
    public void aRunTheBandSendsOpensItsDetails() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.DeltaStep, "100");
        Application app = RuntimeEnvironment.getApplication();
        String mac = "AA:BB:CC:DD:EE:03";
        System.setProperty("torsazo.band.device", mac + ":TicBand");
        DataSyncService.startSyncService(app, mac);
        Robolectric.buildService(DataSyncService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        HealthDataSignIn.waitFor(() -> DeviceConnectionHolder.getInstance().isConnectedTo(mac));
        // The band's run of today, half an hour from a minute after midnight, without pauses: command, pauses,
        // start and end (UTC s), running time (s), steps, calories, heart rate max/avg, step rate max/avg.
        long start = TimeUtils2.getDayStartMillis(System.currentTimeMillis()) / 1000 + 60;
        BleState.getInstance().reportWorkout(String.format("%02X%02X%08X%08X%08X%08X%08X%02X%02X%04X%04X",
                0x13, 0, start, start + 1800, 1800, 5000, 300, 170, 150, 180, 160), PedometerSportsType.RUNNING);

        HealthCenterActivity center = HealthDataSignIn.openHealthCentre();
        DayListPresenter today = (DayListPresenter) center.currentPage;
        HealthDataSignIn.waitFor(() -> today.workoutList.getChildCount() > 1);
        today.workoutList.getChildAt(1).performClick();
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(HealthSportDetailsActivity.class.getName(), opened.getComponent().getClassName());

        HealthSportDetailsActivity details = Robolectric.buildActivity(HealthSportDetailsActivity.class, opened)
                .setup().get();
        SportDetailFragment page = (SportDetailFragment) details.getSupportFragmentManager().getFragments().get(0);
        HealthDataSignIn.waitFor(() -> "30:00".contentEquals(page.durationText.getText()));

        assertEquals("30:00", page.durationText.getText().toString());
        assertEquals(app.getString(R.string.sportOutdoorRunning), page.sportNameText.getText().toString());
        // A run has step metrics: its step rate and step length cards stand last in the grid.
        assertTrue(page.hasDerivedPace);
        assertEquals(page.dataPoints.size(), page.dataGrid.getAdapter().getCount());
    }
}
