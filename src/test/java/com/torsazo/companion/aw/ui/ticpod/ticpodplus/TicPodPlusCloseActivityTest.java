package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.EarbudHome;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import app.core.PreferenceUtil;

/**
 * Earbuds paired from the host's add-device list; their card on the home opens their page; its title row opens the removal
 * screen, and confirming there forgets the stored earbuds address and returns to the home, which shows their card no
 * more.
 */
@RunWith(RobolectricTestRunner.class)
public class TicPodPlusCloseActivityTest {

    @Test
    public void theHomesCardOpensTheEarbudsAndRemovingThemGoesHome() throws Exception {
        // Signed in: the home's device tab shows the account's devices.
        KidsCloudSignIn.start();
        Application app = RuntimeEnvironment.getApplication();
        pairFromHome();
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class,
            new Intent(app, HomeActivity.class)).setup();
        HomeActivity home = first.get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_card).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TicpodPlusDeviceActivity.class.getName(), intent.getComponent().getClassName());
        TicpodPlusDeviceActivity page =
            Robolectric.buildActivity(TicpodPlusDeviceActivity.class, intent).setup().get();
        first.pause().stop();

        page.findViewById(R.id.rl_title).performClick();
        TicPodPlusCloseActivity activity = Robolectric.buildActivity(TicPodPlusCloseActivity.class,
            shadowOf(page).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.tv_delete_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The phone's disconnect takes the earbuds' link down.
        BluetoothDevice earbuds = ((BleDevice) intent.getParcelableExtra("device")).getDevice();
        shadowOf(earbuds).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", PreferenceUtil.getString(activity, "mac", "mac", null));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        HomeActivity after = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(after.findViewById(R.id.rl_card));

        // Back on the first home: its card does not connect the removed earbuds again.
        int links = shadowOf(earbuds).getBluetoothGatts().size();
        first.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(links, shadowOf(earbuds).getBluetoothGatts().size());
    }

    /**
     * The host's add-device list opens the earbuds' open-box guide; its scan finds the earbuds
     * (advertising the maker's id), connects them, and the success page opens their page.
     */
    private static void pairFromHome() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        OpenBoxGuideActivity guide = EarbudHome.openGuide(OpenBoxGuideActivity.class, R.string.ticpod_2gen_plus);

        // The earbuds advertise: flags, then the maker's data led by its id A7 FD.
        byte[] record = {0x02, 0x01, 0x06, 0x05, (byte) 0xFF, (byte) 0xA7, (byte) 0xFD, 0x01, 0x02};
        EarbudHome.advertiseAndConnect(guide, null, record);

        PairingSuccessActivity success = Robolectric.buildActivity(PairingSuccessActivity.class,
            shadowOf(guide).getNextStartedActivity()).setup().get();
        success.findViewById(R.id.btn_next_step).performClick();
        Robolectric.buildActivity(TicpodPlusDeviceActivity.class, shadowOf(success).getNextStartedActivity()).setup();
    }
}
