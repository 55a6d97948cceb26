package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.ConfirmDialog2;
import app.core.R;

/**
 * The kids home's settings button opens the watch's settings; the parent, its only family
 * member, removes the watch there.
 */
@RunWith(RobolectricTestRunner.class)
public class TickidsSettingsTest {

    /**
     * Opens the watch settings from the kids home; the signed-in parent ("wwid-parent"), who bound
     * the watch as "Dad", manages it.
     */
    public static TickidsSettingsActivity openSettings(String kidsId) throws Exception {
        return openSettings(TickidsHomeTest.openHome(kidsId));
    }

    private static TickidsSettingsActivity openSettings(TickidsHomeActivitiy home) throws Exception {
        Intent open = TickidsHomeTest.tapPanel(home, R.id.kids_panel_settings);
        return Robolectric.buildActivity(TickidsSettingsActivity.class, open).setup().visible().get();
    }

    /** Opens the watch settings from the kids home and taps one of its rows; returns the page it opens. */
    public static Intent tapRow(String kidsId, int rowId) throws Exception {
        return tapRow(TickidsHomeTest.openHome(kidsId), rowId);
    }

    /** Opens the watch settings from the kids home shown and taps one of its rows; returns the page it opens. */
    public static Intent tapRow(TickidsHomeActivitiy home, int rowId) throws Exception {
        TickidsSettingsActivity settings = openSettings(home);
        settings.findViewById(rowId).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void removeTheWatch() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsSettingsActivity settings = openSettings(kidsId);
        settings.findViewById(R.id.remove_device_item).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.kids_confirm_ok).performClick();

        waitFor(settings::isFinishing);
        assertTrue(KidsCloud.get().binders("watch-" + kidsId).isEmpty());
        assertTrue(KidsCloud.get().members(kidsId).isEmpty());
    }
}
