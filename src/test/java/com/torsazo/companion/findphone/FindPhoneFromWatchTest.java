package com.torsazo.companion.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.app.Application;
import android.content.Intent;

import com.torsazo.companion.MainActivity;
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

/** J22: once the app has started, the watch's find-phone request rings the phone until the user finds it. */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneFromWatchTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void theWatchsFindPhoneRequestOpensTheRingingAlert() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        WatchMessages.connect("watch1", null);

        WatchMessages.fromWatch("watch1", "/companion/find_phone", new byte[1]);

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(RingingActivity.class.getName(), alert.getComponent().getClassName());
        assertTrue(alert.getBooleanExtra("findPhoneFlag", false));
        ActivityController<RingingActivity> ringing = Robolectric.buildActivity(RingingActivity.class, alert).setup();
        assertEquals(FindPhoneRingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Tapping the ringing phone tells the watch it was found and stops the ring.
        ringing.get().findViewById(R.id.ringShow).performClick();
        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        assertEquals("/companion/find_phone", sent.get(sent.size() - 1).path);
        assertTrue(ringing.get().isFinishing());
        ringing.pause().stop().destroy();
        assertEquals(FindPhoneRingService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
