/*
 * Follows this week's high-intensity minutes from the signed-in data to the weekly page. Today's
 * page link opens HealthHighTrainingActivity, and the test checks the count and percent texts in
 * the activity's current fragment.
 */
package com.torsazo.health.companion.training;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.HealthDataSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.HighIntensityViewHolder;

/**
 * A fixed screen size and density keeps the layouts the same on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthHighTrainingActivityTest {

    @Test
    public void thisWeeksPageShowsTheMinutesAsAShareOf150() throws Exception {
        // Two sessions today: 30 and 45 minutes (the second value is the length in seconds).
        HealthDataSignIn.signInWithToday(DataType.HighStrengthTraining, "1,1800", "1,2700");
        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.highIntensityLink);
        // The link's intent must name the weekly training activity before the test builds that
        // activity from it.
        assertEquals(HealthHighTrainingActivity.class.getName(), intent.getComponent().getClassName());
        HealthHighTrainingActivity activity = Robolectric.buildActivity(HealthHighTrainingActivity.class, intent).setup().get();

        HighIntensityViewHolder thisWeek = activity.currentFragment;
        // The texts are filled in after setup, so the test waits until the count text is no longer
        // empty.
        HealthDataSignIn.waitFor(() -> thisWeek.countText.getText().length() > 0);
        // 1800 s + 2700 s = 75 minutes, and 75 out of 150 is 50, shown as the count; the percent
        // string is formatted with the raw 75 and 150.
        assertEquals("50", thisWeek.countText.getText().toString());
        assertEquals(activity.getString(com.torsazo.companion.R.string.high_intensity_percent, 75, 150),
                thisWeek.percentText.getText().toString());
    }
}
