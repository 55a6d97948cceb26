package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.torsazo.companion.ai.R;
import com.torsazo.ticpod.EarbudHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The home's add-device list opens the earbuds' open-box guide; with Bluetooth off, Next
 * tells the user so and starts no scan (TicPodPlusCloseActivityTest pairs them from there).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenBoxGuideActivityTest {

    @Test
    public void nextWithBluetoothOffSaysBluetoothIsNotAvailable() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        OpenBoxGuideActivity activity = EarbudHome.openGuide(OpenBoxGuideActivity.class, R.string.ticpod_2gen_plus);

        activity.findViewById(R.id.btn_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.ticpod_plus_bluetooth_not_available),
            ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
