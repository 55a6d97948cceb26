package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import com.tinnotech.penblesdk.entity.BluetoothStatus;
import com.torsazo.tickids.KidsCloudSignIn;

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
}
