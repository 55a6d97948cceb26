package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.companion.setup.SetupActivity;
import com.torsazo.wear.companion.setup.SetupActivityTest;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;
import com.torsazo.wear.companion.setup.qr.SetupSettingsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * J71: a first-generation watch on early software, picked from setup's device scan, ends the first
 * setup on the guide; Start marks it done and opens the watch home.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void aFirstWatchPairedFromTheScanEndsOnTheGuideWhoseStartOpensTheWatchHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(CompanionSetting.isFirstSetup(app));
        String address = "AA:BB:CC:DD:EE:71";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice watch = adapter.getRemoteDevice(address);
        shadowOf(watch).setName("Ticwatch");
        shadowOf(watch).setCreatedBond(true);

        // The QR page's "pair" button opens setup's device scan, which finds the watch; the user taps it.
        ScanQrActivity qr = SetupSettingsTest.openQrPage(app);
        qr.findViewById(R.id.pair_btn).performClick();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                shadowOf(qr).getNextStartedActivityForResult().intent).setup().get();
        setup.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, watch));
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.first_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The system bonds the watch; the watch service connects to it and the watch comes in reach.
        SetupActivityTest.bond(watch);
        WatchMessages.connect(address, "Ticwatch");
        KidsCloudSignIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return setup.isFinishing();
        });

        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.guide_start_btn).performClick();

        assertFalse(CompanionSetting.isFirstSetup(app));
        assertEquals(TicwearWatchMainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
