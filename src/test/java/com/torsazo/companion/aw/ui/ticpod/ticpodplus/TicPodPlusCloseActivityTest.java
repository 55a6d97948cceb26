package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import static org.junit.Assert.assertEquals;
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
 * J31: the paired earbuds' card on the home opens their page; its title row opens the removal
 * screen, and confirming there forgets the stored earbuds address and returns to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class TicPodPlusCloseActivityTest {

    @Test
    public void theHomesCardOpensTheEarbudsAndRemovingThemGoesHome() {
        // Signed in: the home's device tab shows the account's devices.
        KidsCloudSignIn.start();
        Application app = RuntimeEnvironment.getApplication();
        TicPodHelper.markTicpodPlusAdded(app);
        PreferenceUtil.putString(app, "mac", "mac", "00:11:22:33:44:55");
        // Pairing stores the address and its connect leaves the earbuds known to the manager.
        EarbudHome.connectEarbuds("00:11:22:33:44:55");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(app, HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_card).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TicpodPlusDeviceActivity.class.getName(), intent.getComponent().getClassName());
        TicpodPlusDeviceActivity page =
            Robolectric.buildActivity(TicpodPlusDeviceActivity.class, intent).setup().get();

        page.findViewById(R.id.rl_title).performClick();
        TicPodPlusCloseActivity activity = Robolectric.buildActivity(TicPodPlusCloseActivity.class,
            shadowOf(page).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.tv_delete_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", PreferenceUtil.getString(activity, "mac", "mac", null));
        assertEquals(HomeActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
