/*
 * Runs the lite watch's workout remote from the app's start. Back is refused before the workout,
 * and the start button begins it. Two simulated GPS fixes drive the distance and speed shown, and
 * sport data from the engine's command sender ends the workout. After that, back closes the
 * screen.
 */
package com.torsazo.assistant.mcu.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.torsazo.assistant.LiteHome;
import com.torsazo.assistant.mcu.bean.SportControlBean;
import com.torsazo.companion.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.ReportKeys;

@RunWith(RobolectricTestRunner.class)
public class WorkShotActivityTest {

    /**
     * Builds a GPS fix at the given point moving at 2.5 m/s, stamped with both the wall clock and
     * the elapsed-realtime clock at the moment it is made.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(2.5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void theRouteAndTheWatchsFiguresShowAndLeavingWaitsForTheWorkoutsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // From the app's start: the lite watch's home opens the workout remote.
        WorkShotActivity activity = LiteHome.openScreen(WorkShotActivity.class, R.string.lite_home_workout);

        // Before the workout starts, back only shows the quit hint and the screen stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.multiple_sport_quit), ShadowToast.getTextOfLatestToast());

        activity.mainView.mainButton.performClick();
        assertEquals(activity.getString(R.string.assist_sport_running), activity.titleView.statusText.getText().toString());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(at(39.9000, 116.4000));
        // A GPS fix a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 0.009 degrees of latitude north of the first fix is about 0.009 × 111.2 km ≈ 1.0 km,
        // shown as 1.00 km. The speed of 9.0 km/h equals the fixes' 2.5 m/s × 3.6.
        shadowOf(locations).simulateLocation(at(39.9090, 116.4000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.00 km", activity.realtimeDataView.distanceText.getText().toString());
        assertEquals("9.0 km/h", activity.realtimeDataView.speedText.getText().toString());

        // The watch ends the workout.
        SportControlBean data = new SportControlBean();
        data.status = 4;
        data.duration = 754;
        data.heartRate = 128;
        ReportKeys.engine.getCommandSender().sportData(data);
        shadowOf(Looper.getMainLooper()).idle();
        // 754 seconds is 12 minutes 34 seconds, shown as 00:12:34.
        assertEquals("00:12:34", activity.realtimeDataView.durationText.getText().toString());
        assertEquals("128 bpm", activity.realtimeDataView.heartRateText.getText().toString());
        assertEquals(activity.getString(R.string.assist_sport_finished), activity.titleView.statusText.getText().toString());

        // Once the watch has ended the workout, back closes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
