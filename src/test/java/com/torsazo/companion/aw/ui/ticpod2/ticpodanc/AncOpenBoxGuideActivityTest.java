/*
 * One test takes the ANC guide's Next through a permission round trip. The click starts
 * PermissionActivity for a result, carrying the guide's own required permission list. The test
 * grants those permissions to the application and hands RESULT_OK back through receiveResult. Only
 * then does the guide go on to its Bluetooth check, which fails because the adapter was switched
 * off first.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.base.perms.PermissionActivity;
import com.torsazo.ticpod.EarbudHome;
import com.torsazo.wear.permission.PermissionRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Pairing the ANC earbuds from the home's add-device list; the open-box guide's Next first
 * asks for the Bluetooth permissions, and once they are granted it goes on, here telling the user
 * that Bluetooth is off (TicPodAncCloseActivityTest pairs them from there).
 */
@RunWith(RobolectricTestRunner.class)
public class AncOpenBoxGuideActivityTest {

    @Test
    public void nextAsksForPermissionsThenSaysBluetoothIsOff() throws Exception {
        // Switched off before the guide opens, so the flow after the permissions ends at the
        // not-available toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AncOpenBoxGuideActivity activity =
            EarbudHome.openGuide(AncOpenBoxGuideActivity.class, R.string.ticpod_2gen_anc);

        activity.findViewById(R.id.btn_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), ask.intent.getComponent().getClassName());
        String[] permissions = AncOpenBoxGuideActivity.getRequiredPermissions();
        // The request carries exactly the array the activity declares, in the same order.
        assertArrayEquals(permissions, ask.intent.getStringArrayExtra(PermissionRequestActivity.EXTRA_PERMISSIONS));

        // Granted before the result is delivered, so the application already holds them when the
        // guide handles RESULT_OK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.ticpod_plus_bluetooth_not_available),
            ShadowToast.getTextOfLatestToast());
    }
}
