package com.torsazo.companion.aw.ui.control.plug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.standin.SmartHomeCloud;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.core.DeviceManager;

/**
 * J25's rooms: from the plug's settings the user adds a room to the home and puts the plug in it;
 * the cloud keeps both.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugRoomTest {

    @Test
    public void addingARoomAndPuttingThePlugInIt() throws Exception {
        SmartHomeCloud.start();
        int plug = SmartHomeCloud.get().bind("client-a", "outlet", "plug-1", "1.0.0");
        KidsCloudSignIn.waitFor(() -> DeviceManager.getInstance().getDevices().size() == 1);
        // The intent DeviceListActivity builds for a device row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugControlActivity.class);
        intent.putExtra("from", "from_list");
        intent.putExtra("device_position", 0);
        PlugControlActivity activity = Robolectric.buildActivity(PlugControlActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ll_plug_room).performClick();
        String addRoom = activity.getString(R.string.add_room);
        KidsCloudSignIn.waitFor(() -> AwTestViews.findText(activity.getWindow().getDecorView(), addRoom) != null);
        AwTestViews.findText(activity.getWindow().getDecorView(), addRoom).performClick();
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("input_text", "Kitchen"));
        KidsCloudSignIn.waitFor(() -> SmartHomeCloud.get().rooms().contains("Kitchen"));
        assertEquals(Collections.singletonList("Kitchen"), SmartHomeCloud.get().rooms());

        KidsCloudSignIn.waitFor(() -> AwTestViews.findText(activity.getWindow().getDecorView(), "Kitchen") != null);
        AwTestViews.findText(activity.getWindow().getDecorView(), "Kitchen").performClick();
        KidsCloudSignIn.waitFor(() -> SmartHomeCloud.get().device(plug).has("room"));
        assertEquals("Kitchen", SmartHomeCloud.get().device(plug).get("room").getAsString());
    }
}
