package com.torsazo.wear.companion.setup.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;
import com.torsazo.wear.standin.WatchLink;
import com.torsazo.wear.companion.setup.SetupActivity;
import com.torsazo.wear.companion.setup.SetupActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanQrActivityTest {

    @Test
    public void pairTapOpensSetupForANewWatch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // MainActivity's "pair new device" menu item.
        ScanQrActivity activity = SetupSettingsTest.openQrPage(app);

        activity.findViewById(R.id.pair_btn).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetupActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra(SetupActivity.PAIR_NEW_DEVICE, false));
        assertEquals(ScanQrActivity.SET_UP_REQUEST_CODE, started.requestCode);
    }

    @Test
    public void backOnTheScanPageLeavesIt() {
        ScanQrActivity activity = SetupSettingsTest.openQrPage(RuntimeEnvironment.getApplication());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanningTheWatchsCodePairsItAndOpensTheWizard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        String address = "AA:BB:CC:DD:EE:02";
        BluetoothDevice watch = adapter.getRemoteDevice(address);
        shadowOf(watch).setCreatedBond(true);

        // MainActivity's "pair new device" menu item.
        ScanQrActivity activity = SetupSettingsTest.openQrPage(app);

        // The watch's pairing screen shows its code; the phone bonds with it (the system reports the
        // bond) and asks the watch service to connect to it.
        AwTestViews.showQrCode(activity.findViewById(R.id.qrdecoderview),
                "http://pair.example/?deviceName=Ticwatch%20E2&deviceAddress=" + address);
        SetupActivityTest.bond(watch);
        // The watch comes in reach: the first-setup wizard opens.
        WatchLink.get().setConnectedNode(address);
        try {
            KidsCloudSignIn.waitFor(() -> activity.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container) instanceof SettingsFragment);
        } finally {
            WatchLink.get().setConnectedNode(null);
        }
    }

    @Test
    public void aWatchLeftMidPairingComingInReachDoesNotEndTheNextWatchsPairing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice first = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03");
        shadowOf(first).setCreatedBond(true);
        shadowOf(adapter.getRemoteDevice("AA:BB:CC:DD:EE:04")).setCreatedBond(true);
        ScanQrActivity activity = SetupSettingsTest.openQrPage(app);

        // The first watch's code is read and it bonds; the user backs out of the pairing dialog.
        AwTestViews.showQrCode(activity.findViewById(R.id.qrdecoderview),
                "http://pair.example/?deviceName=Ticwatch%20E2&deviceAddress=" + first.getAddress());
        SetupActivityTest.bond(first);
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // The second watch's code is read; the first watch comes in reach before the second bonds.
        AwTestViews.showQrCode(activity.findViewById(R.id.qrdecoderview),
                "http://pair.example/?deviceName=Ticwatch%20E2&deviceAddress=AA:BB:CC:DD:EE:04");
        WatchLink.get().setConnectedNode(first.getAddress());
        try {
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                    instanceof SettingsFragment);
        } finally {
            WatchLink.get().setConnectedNode(null);
        }
    }

    @Test
    public void aBondEndingAfterThePairingWasLeftStartsNoNewBond() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice watch = adapter.getRemoteDevice("AA:BB:CC:DD:EE:05");
        shadowOf(watch).setCreatedBond(true);
        ScanQrActivity activity = SetupSettingsTest.openQrPage(app);

        // The watch's code is read and the system starts bonding; the user backs out of the pairing dialog.
        AwTestViews.showQrCode(activity.findViewById(R.id.qrdecoderview),
                "http://pair.example/?deviceName=Ticwatch%20E2&deviceAddress=" + watch.getAddress());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE,
                watch).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDING));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        bondTasksDone();

        // The system then ends the watch's bond: no new bond with it is started.
        shadowOf(watch).setBondState(BluetoothDevice.BOND_NONE);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE,
                watch).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
        shadowOf(Looper.getMainLooper()).idle();
        bondTasksDone();
        assertEquals(BluetoothDevice.BOND_NONE, watch.getBondState());
    }

    /** Bond tasks run one after another on the default AsyncTask executor: waits until those started have run. */
    private static void bondTasksDone() throws Exception {
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
    }
}
