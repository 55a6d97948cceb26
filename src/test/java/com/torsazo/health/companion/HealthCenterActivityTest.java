package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DayListPresenter;
import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
public class HealthCenterActivityTest {

    @Test
    public void todaysPageShowsTheStepsStoredForTheSignedInUser() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.DeltaStep, "1200", "3121");
        // MainActivity opens the centre this way once the user is signed in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthCenterActivity.class);
        HealthCenterActivity activity = Robolectric.buildActivity(HealthCenterActivity.class, intent).setup().get();

        DayListPresenter today = (DayListPresenter) activity.currentPage;
        HealthDataSignIn.waitFor(() -> today.dayStats != null);
        assertEquals(TimeUtils2.getDayStartMillis(System.currentTimeMillis()), today.getStartMillis());
        assertEquals("Steps: 4321", today.stepsText.getText().toString());
        assertEquals("4321", today.rings.getText(0));
    }
}
