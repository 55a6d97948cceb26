package com.torsazo.companion.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torsazo.companion.R;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.core.FindPhoneRingService;

@RunWith(RobolectricTestRunner.class)
public class RingingActivityTest {

    @After
    public void tearDown() {
        WatchLink.get().setConnectedNode(null);
    }

    @Test
    public void tappingTheRingingPhoneTellsTheWatchItWasFoundAndStopsTheRing() {
        WatchLink.get().setConnectedNode("watch1");
        // The watch's find-phone request opens the alert with findPhoneFlag set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingingActivity.class)
                .putExtra("findPhoneFlag", true);
        ActivityController<RingingActivity> controller =
                Robolectric.buildActivity(RingingActivity.class, intent).setup();
        RingingActivity activity = controller.get();
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FindPhoneRingService.class.getName(), ring.getComponent().getClassName());

        activity.findViewById(R.id.ringShow).performClick();

        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        assertEquals("/companion/find_phone", sent.get(sent.size() - 1).path);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(FindPhoneRingService.class.getName(), stopped.getComponent().getClassName());
    }
}
