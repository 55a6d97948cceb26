package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.tinnotech.penblesdk.entity.BluetoothStatus;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.recorder.standin.RecorderCloud;
import com.torsazo.companion.recorder.standin.RecorderDevice;
import com.torsazo.tickids.KidsCloudSignIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.BleDeviceManager;
import app.core.DeviceAgent;
import app.core.TicRecorderMainFragment;

/**
 * The recorder link past the pen SDK's licence check. The check holds no key and refuses every
 * connect, so a test that needs a linked recorder begins behind it: after the refused connect it
 * reports, itself, what BleAgentImpl reports once a passed check, the handshake and the time sync
 * are done (CONNECTED to the hub's listener).
 */
final class RecorderLink {
    private RecorderLink() {
    }

    /** After the connect the app asked for was refused: the link as a passed check leaves it. */
    static void reportConnected() throws InterruptedException {
        KidsCloudSignIn.waitFor(() -> !BleDeviceManager.getInstance().isConnecting());
        DeviceAgent agent = DeviceAgent.getInstance();
        agent.bleListener.onBtStatusChange(agent.getCurrentDevice().getId(), BluetoothStatus.CONNECTED);
    }

    /**
     * Signed in, pairs the recorder that RecorderDevice has switched on from the host's add-device
     * list (past the check) and opens its home, as the host does once the pairing ends.
     */
    static TicRecorderMainActivity pairFromHome() throws Exception {
        KidsCloudSignIn.start();
        RecorderCloud.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class))
            .setup().get();
        PairDeviceMainActivity add = AwTestViews.openAddDeviceList(home);
        // The recorder is the type list's fifth kind.
        View entry = AwTestViews.firstEntryOfType(add, 4);
        View button = entry.findViewById(R.id.btn_add_device);
        (button != null ? button : entry).performClick();
        BlePairActivity pair = Robolectric.buildActivity(BlePairActivity.class,
            shadowOf(add).getNextStartedActivity()).setup().get();
        AwTestViews.findText(pair.getWindow().getDecorView(), pair.getString(R.string.next)).performClick();
        KidsCloudSignIn.waitFor(() -> pair.getString(R.string.triton_pair_fail).equals(ShadowToast.getTextOfLatestToast()));
        reportConnected();
        KidsCloudSignIn.waitFor(pair::isFinishing);

        Intent recorderHome = shadowOf(home).getNextStartedActivity();
        assertEquals(TicRecorderMainActivity.class.getName(), recorderHome.getComponent().getClassName());
        return Robolectric.buildActivity(TicRecorderMainActivity.class, recorderHome).setup().get();
    }

    /** The recorder home's fragment. */
    static TicRecorderMainFragment fragment(TicRecorderMainActivity main) {
        return (TicRecorderMainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Signed in, a recorder holding one recording paired from the host, and the sync page open from
     * the recorder home's "more" (TicRecorderMainFragment.openBleSync), once it lists the recording.
     */
    static BleSyncActivity openSyncPage(String serial) throws Exception {
        RecorderDevice.get().switchOn(new BleDevice("Triton", "dev-1", serial, "1", 1L));
        RecorderDevice.get().record(1700000000L, new byte[300]);
        TicRecorderMainActivity main = pairFromHome();
        KidsCloudSignIn.waitFor(BleDeviceManager.getInstance()::isConnected);
        main.findViewById(com.torsazo.companion.R.id.tv_more).performClick();
        BleSyncActivity sync = Robolectric.buildActivity(BleSyncActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        KidsCloudSignIn.waitFor(() -> sync.adapter.getItemCount() == 1);
        return sync;
    }
}
