package com.torsazo.ticpod.ui.pair.twogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.EarbudGatt;
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.ticpod.service.PairService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Fast-pair popups. Picking the earbuds on the add-device list starts their pair service;
 * when the opened case advertises new earbuds, the service pops up the pairing popup for them.
 */
@RunWith(RobolectricTestRunner.class)
public class FastPairActivityTest {

    @Test
    public void earbudsSeenByTheScanPopUpThePairingPopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Signed in, the host's add-device list: the earbuds' type, then the first-gen earbuds' entry.
        KidsCloudSignIn.start();
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class)).setup().get();
        PairDeviceMainActivity pair = AwTestViews.openAddDeviceList(host);
        AwTestViews.firstEntryOfType(pair, 1);
        while (shadowOf(app).getNextStartedService() != null) {
            // Services the host started are not the earbuds' pair service.
        }
        AwTestViews.findText(pair.findViewById(com.torsazo.companion.ai.R.id.device_category_rcv),
                pair.getString(com.torsazo.companion.R.string.ticpod)).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PairService.class.getName(), started.getComponent().getClassName());

        GaiaGattBleService.GattService gatt =
                Robolectric.buildService(GaiaGattBleService.GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GaiaGattBleService.GattService.class), gatt.onBind(new Intent()));
        PairService service = Robolectric.buildService(PairService.class, started).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PairService.class), service.onBind(new Intent()));
        shadowOf(Looper.getMainLooper()).idle();

        // Out of the case and not bonded, the earbuds advertise to the service's scan, which sees
        // a phone nearby that advertises no maker data in the same batch.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        EarbudGatt.scanSees(service, EarbudGatt.at(adapter.getRemoteDevice("11:22:33:44:55:66")).advertisement(0x03, 0x04, 0),
                EarbudGatt.result(adapter.getRemoteDevice("22:33:44:55:66:77"), new byte[]{0x02, 0x01, 0x06}));

        Intent popup = shadowOf(app).getNextStartedActivity();
        assertNotNull(popup);
        assertEquals(FastPairActivity.class.getName(), popup.getComponent().getClassName());
        PairFilterDevice device = popup.getParcelableExtra("fast_pair_device");
        assertEquals("AA:BB:CC:01:02:03", device.classicDevice.getAddress());
        Robolectric.buildActivity(FastPairActivity.class, popup).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
