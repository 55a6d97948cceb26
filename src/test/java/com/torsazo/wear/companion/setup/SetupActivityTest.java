package com.torsazo.wear.companion.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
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
import com.torsazo.watch.WatchMessages;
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
    public void turningBluetoothOnGoesOnToTheDeviceScan() throws Exception {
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

        // The scan finds a first-model watch and the user picks it; it bonds and comes in reach,
        // reports itself, and setup ends.
        BluetoothDevice watch = adapter.getRemoteDevice("AA:BB:CC:DD:EE:74");
        shadowOf(watch).setName("Ticwatch");
        shadowOf(watch).setCreatedBond(true);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, watch));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.first_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            SetupSettingsTest.watchBondsAndConnects(activity, "AA:BB:CC:DD:EE:74", "Ticwatch");
        } finally {
            WatchMessages.release();
        }
    }

    /**
     * The home's disconnected ball reconnects the watch paired before; setup hears the watch's
     * report of itself and keeps its model and NFC feature.
     */
    @Test
    public void theDisconnectedBallReconnectsTheStoredWatch() throws Exception {
        String address = "AA:BB:CC:DD:EE:01";
        WatchLink.get().setWatchInfo("TicWatch Pro", true);
        try {
            pairedBefore(address, "TicWatch Pro 1A2B");
            SetupActivity activity = reconnect(HomeStart.start(), address, "TicWatch Pro 1A2B");

            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                    instanceof ConnectDeviceFragment);
            assertEquals("TicWatch Pro", CompanionSetting.getWearModel());
            assertTrue(CompanionSetting.getWearHasNfcFeature());
        } finally {
            WatchMessages.release();
        }
    }

    /** The phone finishing a bond with another device while the picked watch bonds is not taken for the watch. */
    @Test
    public void anotherDevicesBondDuringPairingIsNotTakenForTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice headphones = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        shadowOf(headphones).setName("Headphones");
        try {
            // The QR page's "pair" opens setup's device scan; the user picks the watch.
            SetupActivity setup = SetupSettingsTest.pickWatch(SetupSettingsTest.openQrPage(app),
                    "AA:BB:CC:DD:EE:73", "Ticwatch").get();

            // Meanwhile the system reports the headphones bonded: the app does not connect to them.
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE,
                    headphones).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
            shadowOf(Looper.getMainLooper()).idle();
            String connecting = app.getString(R.string.watch_link_connecting, "Headphones");
            for (Notification shown : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                assertFalse(connecting.equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT))));
            }

            // The watch bonds and comes in reach: setup ends.
            SetupSettingsTest.watchBondsAndConnects(setup, "AA:BB:CC:DD:EE:73", "Ticwatch");
        } finally {
            WatchMessages.release();
        }
    }

    /** A watch paired before: it was connected once (the app kept its name and address) and has gone. */
    public static void pairedBefore(String address, String name) {
        WatchMessages.connect(address, name);
        WatchLink.get().setConnectedNode(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The home's disconnected ball: setup asks the watch service to connect to the stored address,
     * the bonded watch comes in reach, and setup ends. Returns the finished setup.
     */
    public static SetupActivity reconnect(MainActivity home, String address, String name) throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice watch = adapter.getRemoteDevice(address);
        shadowOf(watch).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(watch).setName(name);
        home.findViewById(R.id.disconnect_layout).performClick();
        Intent reconnect = shadowOf(home).getNextStartedActivity();
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class, reconnect).setup().get();
        awaitConnectRequest(address);
        WatchMessages.connect(address, name);
        KidsCloudSignIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return activity.isFinishing();
        });
        return activity;
    }

    /** The system bonds the watch (bonding, then bonded); the app then asks the watch service to connect to it. */
    public static void bond(BluetoothDevice watch) throws InterruptedException {
        for (int state : new int[]{BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_BONDED}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, watch).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
        }
        awaitConnectRequest(watch.getAddress());
    }

    /** Runs until the app has asked the watch service to connect to this address. */
    private static void awaitConnectRequest(String address) throws InterruptedException {
        KidsCloudSignIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ConnectionConfiguration config = ((ConnectionApi.ConfigResult) WearApis.CONNECTION_API
                    .getConfig(TorsazoClient.getInstance()).await()).getConfiguration();
            return config != null && address.equals(config.getAddress());
        });
    }
}
