package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.ticpod2.AncPairingSuccessActivity;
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
 * ANC earbuds paired from the host's add-device list; their card on the home opens their page; its title row opens the removal
 * screen, and confirming there forgets the earbuds and returns to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class TicPodAncCloseActivityTest {

    @Test
    public void theHomesCardOpensTheEarbudsAndRemovingThemGoesHome() throws Exception {
        // Signed in: the home's device tab shows the account's devices.
        KidsCloudSignIn.start();
        Application app = RuntimeEnvironment.getApplication();
        pairFromHome(app);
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

    /**
     * The host's add-device list opens the ANC earbuds' open-box guide; its scan finds them (by
     * name and the maker's id in their advertisement), connects them, and the success page opens
     * their page.
     */
    private static void pairFromHome(Application app) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(AncOpenBoxGuideActivity.getRequiredPermissions());
        AncOpenBoxGuideActivity guide = EarbudHome.openGuide(AncOpenBoxGuideActivity.class, R.string.ticpod_2gen_anc);

        // The earbuds advertise a full legacy record: flags, service data, then the maker's data
        // led by its id A7 FD at bytes 29 and 30.
        byte[] record = new byte[62];
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, 0x17, 0x16}, 0, record, 0, 5);
        System.arraycopy(new byte[]{0x04, (byte) 0xFF, (byte) 0xA7, (byte) 0xFD, 0x01}, 0, record, 27, 5);
        EarbudHome.advertiseAndConnect(guide, "Torsazo Earbuds ANC", record);

        AncPairingSuccessActivity success = Robolectric.buildActivity(AncPairingSuccessActivity.class,
            shadowOf(guide).getNextStartedActivity()).setup().get();
        success.findViewById(R.id.btn_next_step).performClick();
        Robolectric.buildActivity(TicpodAncDeviceActivity.class, shadowOf(success).getNextStartedActivity()).setup();
    }
}
