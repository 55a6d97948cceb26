/*
 * One test switches on a recorder with a set battery level, pairs it from the host, and waits for
 * the shared manager to report a link. The connect result starts the tip from the application
 * context. The intent is therefore read from the application's shadow rather than from an
 * activity's, and the tip is built from it by hand.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.recorder.standin.RecorderDevice;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.BleDeviceManager;

/**
 * Connected tip: when the link to the recorder paired from the host is made, the tip shows the recorder's name and
 * battery, and its button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedTipTest {

    @Test
    public void linkingTheRecorderShowsItsNameAndBattery() throws Exception {
        RecorderDevice.get().switchOn(new BleDevice("Triton", "dev-1", "SN0001", "1", 1L));
        // The level the tip must later show as "64%".
        RecorderDevice.get().setBattery(64);
        RecorderLink.pairFromHome();
        // Pairing completes asynchronously, so isConnected is polled before the started intent is
        // read.
        KidsCloudSignIn.waitFor(BleDeviceManager.getInstance()::isConnected);

        // The intent the link's connect result builds (BleDeviceManager.onLinkResult).
        Intent tip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConnectedTipActivity.class.getName(), tip.getComponent().getClassName());
        ConnectedTipActivity activity = Robolectric.buildActivity(ConnectedTipActivity.class, tip).setup().get();
        assertEquals("Triton", ((TextView) activity.findViewById(com.torsazo.companion.ai.R.id.name)).getText().toString());
        TextView battery = activity.findViewById(com.torsazo.companion.R.id.battery);
        // The battery text arrives after the tip starts, so it is polled; its id comes from a
        // different R class than the name's.
        KidsCloudSignIn.waitFor(() -> "64%".equals(battery.getText().toString()));

        activity.findViewById(com.torsazo.companion.ai.R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
