package com.torsazo.companion.aw.ui.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.FirmwareResponse.NewVersion;
import com.torsazo.companion.aw.standin.SmartHomeCloud;
import com.torsazo.companion.aw.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * J27: the plug's firmware upgrade from its prompt to success, and Done returns to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @Test
    public void upgradingAPlugEndsInSuccessAndDoneGoesHome() throws Exception {
        SmartHomeCloud.start();
        int plug = SmartHomeCloud.get().bind("client-a", "outlet", "plug-1", "1.0.0");
        NewVersion newer = new NewVersion();
        newer.id = plug;
        newer.version = "1.1.0";
        ArrayList<NewVersion> list = new ArrayList<>();
        list.add(newer);
        Application app = RuntimeEnvironment.getApplication();
        // The intent UpgradeActivity.start builds for PlugInfoFragment (from 0: smart home).
        Intent intent = new Intent(app, UpgradeActivity.class);
        intent.putExtra("house_device_list", list);
        intent.putExtra("from", 0);
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(com.torsazo.companion.R.id.tv_toolbar_title);
        assertEquals(activity.getString(R.string.firmware_update), title.getText().toString());

        activity.findViewById(R.id.bt_plug).performClick();
        long deadline = System.currentTimeMillis() + 10000;
        String success = activity.getString(R.string.congratulations);
        while (!success.contentEquals(title.getText()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(success, title.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.bt_plug).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
