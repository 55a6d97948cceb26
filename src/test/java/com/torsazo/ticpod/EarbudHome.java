package com.torsazo.ticpod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.service.PairService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.UUID;


/** The earbud jobs' start: a signed-in home whose device tab shows the card of the paired (bonded) TicPods 2. */
public final class EarbudHome {
    private EarbudHome() {
    }

    /** What pairing the earbuds (manual or fast pair) leaves: the phone's bond with them. */
    public static BluetoothDevice bondEarbuds() {
        BluetoothDevice earbuds = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:01:02:03");
        shadowOf(earbuds).setName("TicPods 2 ABCD");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(earbuds));
        return earbuds;
    }

    /** Bonded earbuds that play over A2DP, with Bluetooth on. */
    public static BluetoothDevice connectEarbuds() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice earbuds = bondEarbuds();
        shadowOf(earbuds).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(earbuds, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        return earbuds;
    }

    /**
     * The phone's Bluetooth: an earbud made from the address bytes of an advertisement is the
     * device of that address, bond state and all.
     */
    @Implements(BluetoothAdapter.class)
    public static class OneDevicePerAddress extends ShadowBluetoothAdapter {
        @Implementation
        protected BluetoothDevice getRemoteDevice(byte[] a) {
            return getRemoteDevice(String.format("%02X:%02X:%02X:%02X:%02X:%02X", a[0], a[1], a[2], a[3], a[4], a[5]));
        }
    }

    /** Opens the home and returns the earbud card's view once it shows. */
    public static View openCard(HomeActivity[] home) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        KidsCloudSignIn.start();
        GaiaGattBleService.GattService gatt =
                Robolectric.buildService(GaiaGattBleService.GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GaiaGattBleService.GattService.class), gatt.onBind(new Intent()));
        PairService service = Robolectric.buildService(PairService.class).create().get();
        // Its own intent, so that the GATT service above stays the one other binds get.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PairService.class),
                new ComponentName(app, PairService.class), service.onBind(new Intent()));
        home[0] = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        KidsCloudSignIn.waitFor(() -> home[0].findViewById(R.id.ticpod_name) != null);
        return (View) home[0].findViewById(R.id.ticpod_name).getParent();
    }

    /**
     * The launcher's home, signed in: its add-device list's earbuds entry named label opens their
     * open-box guide, of this class.
     */
    public static <T extends Activity> T openGuide(Class<T> guide, int label) throws Exception {
        PairDeviceMainActivity pair = AwTestViews.openAddDeviceList(AwTestViews.openHome());
        AwTestViews.firstEntryOfType(pair, 1);
        AwTestViews.findText(pair.findViewById(R.id.device_category_rcv), pair.getString(label)).performClick();
        Intent intent = shadowOf(pair).getNextStartedActivity();
        assertEquals(guide.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(guide, intent).setup().get();
    }

    /**
     * The earbuds at 00:11:22:33:44:55 (named name, when given) advertise record; the open-box
     * guide's next step scans, finds and connects them over GATT.
     */
    public static void advertiseAndConnect(Activity guide, String name, byte[] record) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        BluetoothDevice earbuds = adapter.getRemoteDevice("00:11:22:33:44:55");
        if (name != null) {
            shadowOf(earbuds).setName(name);
        }
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
            new ScanResult(earbuds, (ScanRecord) parse.invoke(null, (Object) record), -50, 0L));
        guide.findViewById(R.id.btn_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = shadowOf(earbuds).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(),
            BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadowOf(earbuds).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
