package com.torsazo.companion.aw.ui.ticpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.companion.ota.standin.UpdateServer;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.TicPodHelper;

/**
 * The first-gen earbuds added on the host's add-device list get a card on the home; its
 * settings button checks their update and opens their settings, which, with no firmware published,
 * tell that the earbuds are up to date, and removing the earbuds takes the card away.
 */
@RunWith(RobolectricTestRunner.class)
public class TicpodSettingsActivityTest {

    /** The home that openSettings opened. */
    public static ActivityController<HomeActivity> homeController;

    /**
     * Signed in, adds the first-gen earbuds on the home's add-device list, then taps their card's
     * settings button, which asks the update server for their newest firmware; returns the
     * settings it opens.
     */
    public static TicpodSettingsActivity openSettings() throws Exception {
        UpdateServer.start();
        KidsCloudSignIn.start();
        Application app = RuntimeEnvironment.getApplication();
        homeController = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        HomeActivity home = homeController.get();
        PairDeviceMainActivity pair = AwTestViews.openAddDeviceList(home);
        AwTestViews.firstEntryOfType(pair, 1);
        AwTestViews.findText(pair.findViewById(R.id.device_category_rcv),
            pair.getString(com.torsazo.companion.R.string.ticpod)).performClick();
        homeController.pause().resume();
        KidsCloudSignIn.waitFor(() -> home.findViewById(R.id.ticpod_name) != null);

        ((View) home.findViewById(R.id.ticpod_name).getParent()).findViewById(R.id.settings).performClick();
        KidsCloudSignIn.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(TicpodSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theHomesCardOpensTheSettingsAndRemovingTheEarbudsDropsIt() throws Exception {
        // No firmware published for them.
        TicpodSettingsActivity settings = openSettings();
        HomeActivity home = homeController.get();
        settings.findViewById(R.id.ll_firmware).performClick();
        assertEquals(settings.getString(R.string.message_update_to_date),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        settings.findViewById(R.id.tv_delete_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TicPodHelper.isTicpodAdded(home));
        homeController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.findViewById(R.id.ticpod_name));
    }
}
