/*
 * Opens a blank reminder and confirms the date picker unchanged, so the chosen day is today. The
 * time picker that follows disables confirm at midnight, which has already passed, and enables it
 * at 23:59.
 */
package com.torsazo.tickids.ui.reminder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.R;

/**
 * A new reminder's time can't be confirmed once it has passed on the chosen day (today).
 */
@RunWith(RobolectricTestRunner.class)
public class TickidsReminderTimeTest {

    @Test
    public void aTimeAlreadyPastTodayCantBeConfirmed() throws Exception {
        TickidsReminerSettingActivity setting = TickidsReminderListTest.newReminder("kid-" + System.nanoTime());
        setting.findViewById(R.id.date_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming the date picker with its default date picks today, then the time picker
        // appears.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted step that opens the time picker, so it becomes the latest dialog.
        ShadowLooper.idleMainLooper();

        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 00:00 is at or before the current time, so confirm is disabled; 23:59 lies later in the
        // day and enables it.
        time.updateTime(0, 0);
        assertFalse(time.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        time.updateTime(23, 59);
        assertTrue(time.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }
}
