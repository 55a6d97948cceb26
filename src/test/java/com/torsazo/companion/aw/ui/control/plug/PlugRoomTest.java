/*
 * Binds one plug, opens its control screen through AwTestViews, and from its settings adds a room
 * and then puts the plug in it. Rows are found by their shown text with AwTestViews.findText,
 * which returns the clickable row holding that text. Adding a room starts an input screen for a
 * result. The test answers it with input_text Kitchen instead of running that screen.
 */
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
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The plug's rooms: from the plug's settings (the home's smart-home card, then the control screen's settings
 * button) the user adds a room to the home and puts the plug in it; the cloud keeps both.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugRoomTest {

    @Test
    public void addingARoomAndPuttingThePlugInIt() throws Exception {
        KidsCloudSignIn.start();
        SmartHomeCloud.start();
        // bind returns the plug's id, used to read its record for the room.
        int plug = SmartHomeCloud.get().bind("client-a", "outlet", "plug-1", "1.0.0");
        PlugControlActivity activity = AwTestViews.openPlugControl(AwTestViews.openHome());
        activity.findViewById(R.id.iv_toolbar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ll_plug_room).performClick();
        String addRoom = activity.getString(R.string.add_room);
        // The room list loads before its add_room row is shown, so the click waits for the row.
        KidsCloudSignIn.waitFor(() -> AwTestViews.findText(activity.getWindow().getDecorView(), addRoom) != null);
        AwTestViews.findText(activity.getWindow().getDecorView(), addRoom).performClick();
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The input screen is never run; its result is delivered directly as RESULT_OK carrying
        // Kitchen.
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("input_text", "Kitchen"));
        KidsCloudSignIn.waitFor(() -> SmartHomeCloud.get().rooms().contains("Kitchen"));
        // Exactly one room exists, the one just added.
        assertEquals(Collections.singletonList("Kitchen"), SmartHomeCloud.get().rooms());

        // The new room appears as a row, and clicking it puts the plug in that room, as the device
        // record then shows.
        KidsCloudSignIn.waitFor(() -> AwTestViews.findText(activity.getWindow().getDecorView(), "Kitchen") != null);
        AwTestViews.findText(activity.getWindow().getDecorView(), "Kitchen").performClick();
        KidsCloudSignIn.waitFor(() -> SmartHomeCloud.get().device(plug).has("room"));
        assertEquals("Kitchen", SmartHomeCloud.get().device(plug).get("room").getAsString());
    }
}
