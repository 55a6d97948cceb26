package com.torsazo.ticpod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;
import com.torsazo.ticpod.service.PairService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.core.BleConnectCallback;
import app.core.BleManager;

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

    /** Opens the home and returns the earbud card's view once it shows. */
    public static View openCard(HomeActivity[] home) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        KidsCloudSignIn.start();
        GaiaGattBleService.GattService gatt =
                Robolectric.buildService(GaiaGattBleService.GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GaiaGattBleService.GattService.class), gatt.onBind(new Intent()));
        PairService service = Robolectric.buildService(PairService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PairService.class), service.onBind(new Intent()));
        home[0] = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        KidsCloudSignIn.waitFor(() -> home[0].findViewById(R.id.ticpod_name) != null);
        return (View) home[0].findViewById(R.id.ticpod_name).getParent();
    }

    /** Pairing's connect to the earbuds at this address, which leaves them known to the manager. */
    public static void connectEarbuds(String mac) {
        BleManager.getInstance().connect(new BleDevice(
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), null), new BleConnectCallback() {
                @Override public void onStartConnect(BluetoothGatt gatt) {
                }

                @Override public void onConnectFail(BleDevice bleDevice, BleException exception) {
                }

                @Override public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                }

                @Override public void onDisConnected(boolean active, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                }
            });
    }
}
