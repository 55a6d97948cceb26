/*
 * Binds plug-1 at firmware 1.0.0 for client-a in SmartHomeCloud and publishes 1.1.0. It then walks
 * HomeActivity's smart-home card, PlugControlActivity and its settings, the plug info row, and
 * UpgradeActivity. Each activity is built from the intent the previous one started, and the main
 * looper is idled after clicks so posted work runs. Where the screen changes only after the cloud
 * answers, the test waits with KidsCloudSignIn.waitFor.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.standin.SmartHomeCloud;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Firmware published for the plug's model is offered on the plug's info row (home card,
 * settings, device info); the upgrade runs to success, the plug then runs it, and Done returns to
 * the home.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @Test
    public void upgradingAPlugFromItsInfoRowEndsInSuccessAndDoneGoesHome() throws Exception {
        KidsCloudSignIn.start();
        SmartHomeCloud.start();
        // bind returns the device's id, used at the end to read the stored version.
        int plug = SmartHomeCloud.get().bind("client-a", "outlet", "plug-1", "1.0.0");
        SmartHomeCloud.get().publishFirmware("plug-1", "1.1.0");
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(app, HomeActivity.class)).setup().get();
        // The smart-home card is there only once the account's plug has loaded, so the click waits
        // for ll_grid_bottom.
        KidsCloudSignIn.waitFor(() -> home.findViewById(R.id.ll_grid_bottom) != null);
        home.findViewById(R.id.ll_grid_bottom).performClick();
        PlugControlActivity control = Robolectric.buildActivity(PlugControlActivity.class,
            shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        control.findViewById(R.id.iv_toolbar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        control.findViewById(R.id.ll_plug_info).performClick();
        // The offer shows the version with a V prefix: upgrade_to formatted with V1.1.0.
        String offer = app.getString(R.string.upgrade_to, "V1.1.0");
        // Polled until the firmware row's right text equals the offer.
        KidsCloudSignIn.waitFor(() -> control.findViewById(R.id.tv_device_firmware_right) != null
            && offer.contentEquals(((TextView) control.findViewById(R.id.tv_device_firmware_right)).getText()));
        control.findViewById(R.id.rl_device_firmware).performClick();

        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class,
            shadowOf(control).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar title comes from the app module's R, hence the full name; it reads
        // firmware_update at first and congratulations on success.
        TextView title = activity.findViewById(com.torsazo.companion.R.id.tv_toolbar_title);
        assertEquals(activity.getString(R.string.firmware_update), title.getText().toString());
        // bt_plug starts the upgrade here; after success the same button acts as Done.
        activity.findViewById(R.id.bt_plug).performClick();
        String success = activity.getString(R.string.congratulations);
        KidsCloudSignIn.waitFor(() -> success.contentEquals(title.getText()));
        // The success on screen matches the cloud, whose record for the plug now holds 1.1.0.
        assertEquals("1.1.0", SmartHomeCloud.get().device(plug).get("version").getAsString());
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.bt_plug).performClick();
        // Done starts HomeActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
