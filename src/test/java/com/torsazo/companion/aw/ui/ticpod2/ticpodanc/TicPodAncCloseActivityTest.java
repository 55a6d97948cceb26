package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.PreferenceUtil;
import app.core.TicPodHelper;

/**
 * J33: the ANC earbuds' page; its title row opens the removal screen, and confirming there forgets
 * the earbuds and returns to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class TicPodAncCloseActivityTest {

    @Test
    public void removingTheEarbudsFromTheirPageForgetsThemAndGoesHome() {
        TicPodHelper.markAncAdded(RuntimeEnvironment.getApplication());
        BleDevice device = new BleDevice(
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), null);
        // The intent TicPodsAncDeviceCardFragment builds when its card is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicpodAncDeviceActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("battery", 80);
        TicpodAncDeviceActivity page =
            Robolectric.buildActivity(TicpodAncDeviceActivity.class, intent).setup().get();
        assertEquals("00:11:22:33:44:55", PreferenceUtil.getString(page, "anc_mac", "mac", null));

        page.findViewById(R.id.rl_title).performClick();
        Intent close = shadowOf(page).getNextStartedActivity();
        TicPodAncCloseActivity activity =
            Robolectric.buildActivity(TicPodAncCloseActivity.class, close).setup().get();
        activity.findViewById(R.id.tv_delete_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", PreferenceUtil.getString(activity, "anc_mac", "mac", null));
        assertFalse(TicPodHelper.isAncAdded(activity));
        assertEquals(HomeActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
