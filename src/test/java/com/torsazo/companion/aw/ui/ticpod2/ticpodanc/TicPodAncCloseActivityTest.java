package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.EarbudHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.PreferenceUtil;
import app.core.TicPodHelper;

/**
 * J33: the paired ANC earbuds' card on the home opens their page; its title row opens the removal
 * screen, and confirming there forgets the earbuds and returns to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class TicPodAncCloseActivityTest {

    @Test
    public void theHomesCardOpensTheEarbudsAndRemovingThemGoesHome() {
        // Signed in: the home's device tab shows the account's devices.
        KidsCloudSignIn.start();
        Application app = RuntimeEnvironment.getApplication();
        TicPodHelper.markAncAdded(app);
        PreferenceUtil.putString(app, "anc_mac", "mac", "00:11:22:33:44:55");
        // Pairing stores the address and its connect leaves the earbuds known to the manager.
        EarbudHome.connectEarbuds("00:11:22:33:44:55");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(app, HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_card).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TicpodAncDeviceActivity.class.getName(), intent.getComponent().getClassName());
        TicpodAncDeviceActivity page =
            Robolectric.buildActivity(TicpodAncDeviceActivity.class, intent).setup().get();

        page.findViewById(R.id.rl_title).performClick();
        Intent close = shadowOf(page).getNextStartedActivity();
        TicPodAncCloseActivity activity =
            Robolectric.buildActivity(TicPodAncCloseActivity.class, close).setup().get();
        activity.findViewById(R.id.tv_delete_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", PreferenceUtil.getString(activity, "anc_mac", "mac", null));
        assertFalse(TicPodHelper.isAncAdded(activity));
        assertEquals(HomeActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
