package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torsazo.companion.R;
import com.torsazo.health.common.data.pojo.SportType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.core.DayListPresenter;
import app.core.HealthRecordRepository;
import app.core.SportDetailFragment;
import app.core.SportRecord;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthSportDetailsActivityTest {

    @Test
    public void tappingTodaysWorkoutOpensItsDetails() throws Exception {
        SportRecord run = HealthDataSignIn.signInWithTodaysWorkout("run-1", SportType.OutdoorRunning);
        Application app = RuntimeEnvironment.getApplication();
        HealthRecordRepository.getInstance().onRecordsFetched(Collections.singletonList(run));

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
