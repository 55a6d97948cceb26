/*
 * Two tests run the recorder's pairing screen with a full permission set granted first. The first
 * steps through the guide's fragments by finding buttons and hints by their text in the window's
 * view tree. It uses Robolectric's looper clock to run past the scan's time limit without waiting
 * in real time. The second switches a recorder on before the screen starts, so the scan after Next
 * finds it, and then polls for the failure toast. RecorderDevice.get() and
 * BleDeviceManager.getInstance() are shared instances, so that recorder is switched off again
 * before the test returns.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.recorder.standin.RecorderDevice;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.BleDeviceManager;

/**
 * First steps: the pairing guide leads to the scanning step; when no recorder is found in
 * time the retry step shows, and "try again" scans again. A recorder that is found is connected
 * through the recorder protocol, whose licence check refuses it: the pairing fails.
 */
@RunWith(RobolectricTestRunner.class)
public class BlePairTest {
    /**
     * Granted to the application before each activity is built; the set spans network, Bluetooth,
     * location, storage, phone state, audio and Wi-Fi permissions.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.CHANGE_NETWORK_STATE,
        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};

    @Test
    public void guideLeadsToScanningAndNoRecorderFoundOffersARetry() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The intent the add-device list builds for the recorder.
        BlePairActivity activity = Robolectric.buildActivity(BlePairActivity.class,
            new Intent(app, BlePairActivity.class)).setup().get();
        // Searching from the decor view reaches text in whichever fragment the activity is
        // showing.
        android.view.View root = activity.getWindow().getDecorView();

        AwTestViews.findText(root, activity.getString(R.string.next)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AwTestViews.findText(root, activity.getString(R.string.recorder_pair_hint)));
        // The scanning step both shows its hint and has the shared manager actually scanning.
        assertTrue(BleDeviceManager.getInstance().isScanning());

        // Advancing the looper clock by 31 seconds runs the scan's delayed work at once; the
        // asserts below show the scan stopped and the no-device step appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNotNull(AwTestViews.findText(root, activity.getString(R.string.no_device_found)));
        assertFalse(BleDeviceManager.getInstance().isScanning());

        AwTestViews.findText(root, activity.getString(R.string.try_again)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AwTestViews.findText(root, activity.getString(R.string.recorder_pair_hint)));
        assertTrue(BleDeviceManager.getInstance().isScanning());
        // After guide, scan, retry and scan again, the fragment back stack holds a single entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void connectingTheFoundRecorderIsRefusedByTheLicenceCheck() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Powered on before the pair screen starts, so the scan that Next starts can find it.
        RecorderDevice.get().switchOn(new BleDevice("Triton", "dev-1", "SN0001", "1", 1L));
        BlePairActivity activity = Robolectric.buildActivity(BlePairActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), BlePairActivity.class)).setup().get();

        AwTestViews.findText(activity.getWindow().getDecorView(), activity.getString(R.string.next)).performClick();
        // The refusal arrives asynchronously, so the test polls for the failure toast instead of
        // idling once.
        KidsCloudSignIn.waitFor(() -> activity.getString(R.string.triton_pair_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The refused link leaves the shared manager unconnected and the pairing screen open.
        assertFalse(BleDeviceManager.getInstance().isConnected());
        assertFalse(activity.isFinishing());
        RecorderDevice.get().switchOff();
    }
}
