package com.torsazo.wear.companion.setup.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.R;
import com.torsazo.wear.companion.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanQrActivityTest {

    @Test
    public void pairTapOpensSetupForANewWatch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // MainActivity's "pair new device" menu item.
        Intent intent = new Intent(app, ScanQrActivity.class);
        intent.putExtra("logout", false);
        ScanQrActivity activity = Robolectric.buildActivity(ScanQrActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.pair_btn).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetupActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra(SetupActivity.PAIR_NEW_DEVICE, false));
        assertEquals(ScanQrActivity.SET_UP_REQUEST_CODE, started.requestCode);
    }
}
