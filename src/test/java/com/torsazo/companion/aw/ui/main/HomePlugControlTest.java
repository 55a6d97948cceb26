package com.torsazo.companion.aw.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.standin.SmartHomeCloud;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DeviceManager;

/**
 * J25 (signed in): the home shows the account's plug on its smart-home card; the card opens the plug's control
 * screen, its power button switches the plug on in the cloud, and its settings change the plug's time zone there.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePlugControlTest {

    @Test
    public void theHomesPlugCardOpensControlAndSwitchesThePlugOn() throws Exception {
        KidsCloudSignIn.start();
        SmartHomeCloud.start();
        int plug = SmartHomeCloud.get().bind("client-a", "outlet", "plug-1", "1.0.0");
        Application app = RuntimeEnvironment.getApplication();
        // The intent the pairing, upgrade and removal screens build to return home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(app, HomeActivity.class)).setup().get();
        KidsCloudSignIn.waitFor(() -> home.findViewById(R.id.ll_grid_bottom) != null);
        assertEquals(1, DeviceManager.getInstance().getDevices().size());

        home.findViewById(R.id.ll_grid_bottom).performClick();
        Intent control = shadowOf(home).getNextStartedActivity();
        assertEquals(PlugControlActivity.class.getName(), control.getComponent().getClassName());

        PlugControlActivity activity = Robolectric.buildActivity(PlugControlActivity.class, control).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View power = activity.findViewById(R.id.cb_plug);
        power.performClick();
        KidsCloudSignIn.waitFor(() -> SmartHomeCloud.get().device(plug).getAsJsonObject("state").get("powerState").getAsInt() == 1);
        assertEquals(1, SmartHomeCloud.get().device(plug).getAsJsonObject("state").get("powerState").getAsInt());

        // Its settings' time zone list: picking Tokyo moves the plug there in the cloud.
        activity.findViewById(R.id.iv_toolbar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_plug_time_zone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView zones = activity.findViewById(R.id.list_time_zone);
        KidsCloudSignIn.waitFor(() -> zones.getAdapter() != null);
        zones.performItemClick(null, 1, 1);
        KidsCloudSignIn.waitFor(() -> SmartHomeCloud.get().device(plug).has("timezone"));
        assertEquals("Asia/Tokyo", SmartHomeCloud.get().device(plug).get("timezone").getAsString());
    }
}
