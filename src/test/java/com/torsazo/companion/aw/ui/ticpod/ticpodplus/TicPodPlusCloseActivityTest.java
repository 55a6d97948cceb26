package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.PreferenceUtil;

/**
 * J31: removing the earbuds: the user confirms, the stored earbuds address is cleared and the
 * home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TicPodPlusCloseActivityTest {

    @Test
    public void confirmingRemovalForgetsTheEarbudsAndGoesHome() {
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "mac", "mac", "00:11:22:33:44:55");
        // The intent TicpodPlusDeviceActivity builds from its title row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicPodPlusCloseActivity.class);
        TicPodPlusCloseActivity activity =
            Robolectric.buildActivity(TicPodPlusCloseActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_delete_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", PreferenceUtil.getString(activity, "mac", "mac", null));
        assertEquals(HomeActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
