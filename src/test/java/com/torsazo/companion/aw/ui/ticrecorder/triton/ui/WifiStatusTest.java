package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torsazo.companion.ai.R;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.core.DeviceAgent;
import app.core.WifiModeRsp;

/**
 * Wi-Fi transfer: the sync page's Wi-Fi tip opens the Wi-Fi status, which reads connected
 * while the recorder is linked (past the licence check: see RecorderLink). When the recorder
 * switches to its hotspot, the phone's join is refused by the same licence check: the screen says
 * the Wi-Fi connect failed and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiStatusTest {

    @Test
    public void joiningTheRecordersHotspotIsRefusedByTheLicenceCheck() throws Exception {
        BleSyncActivity sync = RecorderLink.openSyncPage("SN00000001");
        sync.findViewById(R.id.layout_wifi_tip).performClick();
        Intent next = shadowOf(sync).getNextStartedActivity();
        while (!WifiStatusActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(sync).getNextStartedActivity();
        }
        WifiStatusActivity status = Robolectric.buildActivity(WifiStatusActivity.class, next).setup().get();
        assertEquals(status.getString(R.string.triton_connected),
            ((TextView) status.findViewById(R.id.status)).getText().toString());

        // The recorder's message 10 (switched to its hotspot), as BleAgentImpl passes it to the hub.
        DeviceAgent agent = DeviceAgent.getInstance();
        agent.bleListener.onDeviceSwitchWifiMode(agent.getCurrentDevice().getId(), new WifiModeRsp(new byte[]{1, 10, 0}));
        KidsCloudSignIn.waitFor(status::isFinishing);
        assertEquals(status.getString(R.string.triton_wifi_connect_fail), ShadowToast.getTextOfLatestToast());
    }
}
