/*
 * Checks that the health centre's today page sums the signed-in user's step points stored for
 * today.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;

import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.DayListPresenter;
import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthCenterActivityTest {

    @Test
    public void todaysPageShowsTheStepsStoredForTheSignedInUser() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.DeltaStep, "1200", "3121");
        HealthCenterActivity activity = HealthDataSignIn.openHealthCentre();

        DayListPresenter today = (DayListPresenter) activity.currentPage;
        // HealthDataSignIn.waitFor gives up silently after about two seconds; if the day never
        // loads, the assertions below fail instead.
        HealthDataSignIn.waitFor(() -> today.dayStats != null);
        assertEquals(TimeUtils2.getDayStartMillis(System.currentTimeMillis()), today.getStartMillis());
        // The two stored points, 1200 and 3121, add up to 4321.
        assertEquals("Steps: 4321", today.stepsText.getText().toString());
        // The first ring shows the same total.
        assertEquals("4321", today.rings.getText(0));
    }
}
