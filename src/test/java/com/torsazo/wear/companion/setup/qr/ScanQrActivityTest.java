package com.torsazo.wear.companion.setup.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        ScanQrActivity activity = openQrPageWithBluetoothOn();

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
        String address = "AA:BB:CC:DD:EE:02";
        ScanQrActivity activity = openQrPageWithBluetoothOn(address);

        // The watch's pairing screen shows its code; the phone bonds with it (the system reports the
        // bond) and asks the watch service to connect to it.
        showWatchCode(activity, address);
        SetupActivityTest.bond(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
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
        ScanQrActivity activity = openQrPageWithBluetoothOn("AA:BB:CC:DD:EE:03", "AA:BB:CC:DD:EE:04");
        BluetoothDevice first = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03");

        // The first watch's code is read and it bonds; the user backs out of the pairing dialog.
        showWatchCode(activity, first.getAddress());
        SetupActivityTest.bond(first);
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // The second watch's code is read; the first watch comes in reach before the second bonds.
        showWatchCode(activity, "AA:BB:CC:DD:EE:04");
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
        ScanQrActivity activity = openQrPageWithBluetoothOn("AA:BB:CC:DD:EE:05");
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:05");
        Application app = RuntimeEnvironment.getApplication();

        // The watch's code is read and the system starts bonding; the user backs out of the pairing dialog.
        showWatchCode(activity, watch.getAddress());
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

    /**
     * Bluetooth on and the given watches taking a bond when asked; then the QR page, opened from
     * MainActivity's "pair new device" menu item.
     */
    private static ScanQrActivity openQrPageWithBluetoothOn(String... bondingWatches) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        for (String address : bondingWatches) {
            shadowOf(adapter.getRemoteDevice(address)).setCreatedBond(true);
        }
        return SetupSettingsTest.openQrPage(RuntimeEnvironment.getApplication());
    }

    /** The watch's pairing screen shows its code to the scanner. */
    private static void showWatchCode(ScanQrActivity activity, String address) throws Exception {
        AwTestViews.showQrCode(activity.findViewById(R.id.qrdecoderview),
                "http://pair.example/?deviceName=Ticwatch%20E2&deviceAddress=" + address);
    }

    /** Bond tasks run one after another on the default AsyncTask executor: waits until those started have run. */
    private static void bondTasksDone() throws Exception {
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
    }
}
