package com.torsazo.wear.companion.setup.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.torsazo.companion.R;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J72: once setup reports the watch paired, the first-setup wizard opens and moves on. */
@RunWith(RobolectricTestRunner.class)
public class SetupSettingsTest {

    @Test
    public void pairedWatchOpensTheWizardAndResetGoesToTheFirstStep() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = new Intent(app, ScanQrActivity.class);
        intent.putExtra("logout", false);
        ScanQrActivity activity = Robolectric.buildActivity(ScanQrActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.pair_btn).performClick();
        ShadowActivity.IntentForResult setup = shadowOf(activity).getNextStartedActivityForResult();
        // SetupActivity finishes with 100 once the new watch is paired.
        shadowOf(activity).receiveResult(setup.intent, ScanQrActivity.RESULT_CODE_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof SettingsFragment);

        // "Set up as new watch" on the pair-success page.
        activity.findViewById(R.id.reset_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
    }
}
