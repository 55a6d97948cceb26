/*
 * Walks manual pairing end to end. The GATT and pair services are built by hand and registered for
 * binding. The home's add-device list starts the pairing screen, and an EarbudGatt advertisement
 * is handed to the pair service's scan. The listed row is tapped and the bond is reported by
 * broadcast. The pairing screen must then finish, and a fresh home must show the earbuds' card.
 */
package com.torsazo.ticpod.ui.pair.twogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.EarbudGatt;
import com.torsazo.ticpod.EarbudHome;
import com.torsazo.ticpod.service.PairService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import app.core.PairingFragment;
import app.core.ScanFragment;

/**
 * Manual pairing. The add-device list opens the pairing screen; it binds the earbud pair
 * service, lists the earbuds its scan finds, a tap pairs them, and the home then shows their card.
 */
@RunWith(RobolectricTestRunner.class)
public class Csr2GenPairActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theScanListsTheEarbudsAndPairingThemShowsTheirCardOnTheHome() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The GATT service is created directly, and its binder is registered under its component,
        // so binds to that component get this instance without a real service start.
        GaiaGattBleService.GattService gatt =
                Robolectric.buildService(GaiaGattBleService.GattService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GaiaGattBleService.GattService.class),
                gatt.onBind(new Intent()));
        PairService service = Robolectric.buildService(PairService.class).create().get();
        // The pairing screen binds the pair service through this registration, so it sees the same
        // instance the advertisement is handed to further down.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PairService.class),
                service.onBind(new Intent()));
        // The home's add-device list: the earbuds' first entry, the TicPods 2 Pro+.
        KidsCloudSignIn.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), HomeActivity.class))
                .setup().get();
        PairDeviceMainActivity pair = AwTestViews.openAddDeviceList(home);
        AwTestViews.firstEntryOfType(pair, 1).performClick();
        // The pairing screen is built from the intent that the entry click started, carrying
        // whatever that click put in it.
        Csr2GenPairActivity activity = Robolectric.buildActivity(Csr2GenPairActivity.class,
                shadowOf(pair).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen has to be on its scan fragment before the advertisement is delivered; the
        // result list read below belongs to that fragment.
        assertNotNull(activity.findFragment(ScanFragment.class));

        // The earbuds, in the case, advertise to the pair service's scan.
        EarbudGatt.at(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66"))
                .advertise(service, 0x03, 0x04, 0x02);

        ListView list = activity.findViewById(R.id.scan_list);
        assertEquals(1, list.getAdapter().getCount());
        // The row shows the product name, two spaces, and the first classic address from the
        // payload (AA:BB:CC:01:02 followed by the mine byte 0x03), not the BLE address
        // 11:22:33:44:55:66 that the advertisement came from.
        assertEquals("TicPods 2 Pro+  AA:BB:CC:01:02:03", list.getAdapter().getItem(0));
        // The listed earbuds accept the bond their pairing page asks for, and the phone reports it.
        Field listed = ScanFragment.class.getDeclaredField("devices");
        // ScanFragment's devices list is private, so reflection reads the entry behind row 0 to
        // get the classic device that will be bonded.
        listed.setAccessible(true);
        BluetoothDevice earbuds = ((List<PairFilterDevice>) listed.get(activity.findFragment(ScanFragment.class))).get(0).classicDevice;
        // The shadow reports that createBond succeeded, so tapping the row can move on to the
        // pairing page.
        shadowOf(earbuds).setCreatedBond(true);
        list.performItemClick(list, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findFragment(PairingFragment.class));
        // The bonded set gets AA:BB:CC:01:02:03, the same address as the row's classic device, and
        // the broadcast then announces BOND_BONDED for that device.
        EarbudHome.bondEarbuds();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, earbuds)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the bond is reported, the action button must close the pairing screen.
        activity.findViewById(R.id.action_button).performClick();
        assertTrue(activity.isFinishing());

        // Back on the home, its device tab shows the earbuds' card.
        assertNotNull(EarbudHome.openCard(new HomeActivity[1]));
    }
}
