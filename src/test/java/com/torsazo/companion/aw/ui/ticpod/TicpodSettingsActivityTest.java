package com.torsazo.companion.aw.ui.ticpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;


import com.torsazo.companion.ai.R;
import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.TicPodHelper;

/**
 * J34: the first-gen earbuds' settings: with no newer firmware the update row says the firmware
 * is up to date, and confirming removal forgets the earbuds and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TicpodSettingsActivityTest {

    @Test
    public void upToDateFirmwareAndRemovingTheEarbuds() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TicPodHelper.markTicpodAdded(caller);
        CheckUpdateResponse noUpdate = new CheckUpdateResponse();
        noUpdate.url = "";
        noUpdate.number = "1";
        TicpodSettingsActivity.start(caller, noUpdate);
        TicpodSettingsActivity activity = Robolectric.buildActivity(TicpodSettingsActivity.class,
            shadowOf(caller).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.ll_firmware).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog upToDate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_update_to_date),
            shadowOf(upToDate).getMessage().toString());
        upToDate.dismiss();

        activity.findViewById(R.id.tv_delete_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(TicPodHelper.isTicpodAdded(activity));
        assertTrue(activity.isFinishing());
    }
}
