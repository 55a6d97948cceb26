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
import org.robolectric.shadows.ShadowDialog;

import app.core.NumberInputDialog;
import app.core.R;

/**
 * The data monitor's warning threshold, picked on its own page: a preset shows ticked when
 * the page opens again, and a typed value off the presets shows as its kilobytes.
 */
@RunWith(RobolectricTestRunner.class)
public class DateRemindSettingTest {

    @Test
    public void aPickedPresetIsTickedAndATypedValueShown() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        DataMonitorActivity monitor = Robolectric.buildActivity(DataMonitorActivity.class,
                TickidsSettingsTest.tapRow(kidsId, R.id.data_monitor_item)).setup().visible().get();
        DateRemindSettingActivity remind = openRemind(monitor);
        remind.option500Kb.performClick();
        returnTo(monitor, remind);

        remind = openRemind(monitor);
        assertEquals(View.VISIBLE, remind.check500Kb.getVisibility());
        assertEquals(View.GONE, remind.check1Mb.getVisibility());
        remind.findViewById(R.id.customOption).performClick();
        NumberInputDialog input = (NumberInputDialog) ShadowDialog.getLatestDialog();
        input.inputField.setText("300");
        input.confirmButton.performClick();
        returnTo(monitor, remind);

        remind = openRemind(monitor);
        assertEquals("300", remind.valueView.getText().toString());
        assertEquals(View.GONE, remind.check500Kb.getVisibility());
    }

    /** Taps the monitor's warning row and opens the page it starts. */
    private static DateRemindSettingActivity openRemind(DataMonitorActivity monitor) {
        monitor.findViewById(R.id.linear_week).performClick();
        Intent open = shadowOf(monitor).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DateRemindSettingActivity.class, open).setup().visible().get();
    }

    /** The page has closed; its result goes back to the monitor. */
    private static void returnTo(DataMonitorActivity monitor, DateRemindSettingActivity remind) {
        assertTrue(remind.isFinishing());
        shadowOf(monitor).receiveResult(remind.getIntent(), shadowOf(remind).getResultCode(), shadowOf(remind).getResultIntent());
    }
}
