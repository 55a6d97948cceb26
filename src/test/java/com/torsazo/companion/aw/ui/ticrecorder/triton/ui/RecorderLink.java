package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import android.content.Intent;

import com.tinnotech.penblesdk.entity.BluetoothStatus;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.recorder.standin.RecorderCloud;
import com.torsazo.companion.recorder.standin.RecorderDevice;
import com.torsazo.tickids.KidsCloudSignIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.BleDeviceManager;
import app.core.DeviceAgent;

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
     * Signed in, a recorder holding one recording linked past the check, and the sync page open as
     * the recorder home's "more" opens it (TicRecorderMainFragment.openBleSync), once it lists the
     * recording.
     */
    static BleSyncActivity openSyncPage(String serial) throws Exception {
        KidsCloudSignIn.start();
        RecorderCloud.start();
        BleDevice recorder = new BleDevice("Triton", "dev-1", serial, "1", 1L);
        RecorderDevice.get().switchOn(recorder);
        RecorderDevice.get().record(1700000000L, new byte[300]);
        BleDeviceManager.getInstance().connect(recorder);
        reportConnected();
        KidsCloudSignIn.waitFor(BleDeviceManager.getInstance()::isConnected);
        BleSyncActivity sync = Robolectric.buildActivity(BleSyncActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), BleSyncActivity.class).putExtra("params", recorder))
            .setup().get();
        KidsCloudSignIn.waitFor(() -> sync.adapter.getItemCount() == 1);
        return sync;
    }
}
