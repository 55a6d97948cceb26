package com.torsazo.tickids.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J51: the data monitor's warning threshold, opened as DataMonitorActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DateRemindSettingTest {

    private static DateRemindSettingActivity open(long bytes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateRemindSettingActivity.class);
        intent.putExtra("data", bytes);
        return Robolectric.buildActivity(DateRemindSettingActivity.class, intent).setup().get();
    }

    @Test
    public void theCurrentPresetIsTickedAndAnotherPickReturnsItsBytes() {
        DateRemindSettingActivity activity = open(512000L);
        assertEquals(View.VISIBLE, activity.check500Kb.getVisibility());
        assertEquals(View.GONE, activity.check1Mb.getVisibility());

        activity.option1Mb.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1009, shadowOf(activity).getResultCode());
        assertEquals(1048576L, shadowOf(activity).getResultIntent().getLongExtra("BUNDLE", 0));
    }

    @Test
    public void aValueOffThePresetsShowsAsWholeKilobytes() {
        DateRemindSettingActivity activity = open(1500L);
        assertEquals("1", activity.valueView.getText().toString());
        assertEquals(View.GONE, activity.check200Kb.getVisibility());
    }
}
