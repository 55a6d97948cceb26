package com.torsazo.wear.companion.setup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Test
    public void turningBluetoothOnGoesOnToTheDeviceScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);

        // The QR screen's "pair" button asks setup to pair a new watch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class);
        intent.putExtra(SetupActivity.PAIR_NEW_DEVICE, true);
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof TurnOnBluetoothFragment);

        // The user taps "turn on"; the system then reports the adapter on.
        activity.findViewById(R.id.turn_on_bt_btn).performClick();
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(adapter.isEnabled());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ScanDeviceFragment);
    }
}
