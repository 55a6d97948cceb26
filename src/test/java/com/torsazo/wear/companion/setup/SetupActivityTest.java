package com.torsazo.wear.companion.setup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.android.wearable.internal.ConnectionConfiguration;
import com.torsazo.companion.HomeStart;
import com.torsazo.companion.MainActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;
import com.torsazo.wear.companion.setup.qr.SetupSettingsTest;
import com.torsazo.wear.standin.WatchLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.ConnectionApi;
import app.core.WearApis;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Test
    public void turningBluetoothOnGoesOnToTheDeviceScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);

        // The QR screen's "pair" button asks setup to pair a new watch.
        ScanQrActivity qr = SetupSettingsTest.openQrPage(RuntimeEnvironment.getApplication());
        qr.findViewById(R.id.pair_btn).performClick();
        Intent intent = shadowOf(qr).getNextStartedActivityForResult().intent;
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof TurnOnBluetoothFragment);

        // The user taps "turn on"; the system then reports the adapter on.
        activity.findViewById(R.id.turn_on_bt_btn).performClick();
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(adapter.isEnabled());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ScanDeviceFragment);
    }

    @Test
    public void theDisconnectedBallReconnectsTheStoredWatch() throws Exception {
        String address = "AA:BB:CC:DD:EE:01";
        CompanionSetting.setDeviceAddress(RuntimeEnvironment.getApplication(), address);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice(address)).setBondState(BluetoothDevice.BOND_BONDED);

        // The home screen's disconnected ball, with a watch paired before.
        MainActivity home = HomeStart.start();
        home.findViewById(R.id.disconnect_layout).performClick();
        Intent reconnect = shadowOf(home).getNextStartedActivity();
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class, reconnect).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ConnectDeviceFragment);

        // The app asks the watch service to connect to the stored address; the watch comes in reach.
        KidsCloudSignIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ConnectionConfiguration config = configuration();
            return config != null && address.equals(config.getAddress());
        });
        WatchLink.get().setConnectedNode(address);
        try {
            // Reconnected: setup ends and the home screen is back.
            KidsCloudSignIn.waitFor(() -> {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return activity.isFinishing();
            });
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                    instanceof ConnectDeviceFragment);
        } finally {
            WatchLink.get().setConnectedNode(null);
        }
    }

    private static ConnectionConfiguration configuration() {
        return ((ConnectionApi.ConfigResult) WearApis.CONNECTION_API.getConfig(TorsazoClient.getInstance()).await())
                .getConfiguration();
    }
}
