package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J30: the earbuds' open-box guide; with Bluetooth off, Next tells the user so and starts no scan.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenBoxGuideActivityTest {

    @Test
    public void nextWithBluetoothOffSaysBluetoothIsNotAvailable() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The intent AddDeviceFragment builds for the earbuds entry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenBoxGuideActivity.class);
        OpenBoxGuideActivity activity =
            Robolectric.buildActivity(OpenBoxGuideActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.ticpod_plus_bluetooth_not_available),
            ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
