package com.torsazo.companion.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.app.Application;
import android.content.Intent;

import com.torsazo.companion.HomeStart;
import com.torsazo.companion.R;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.FindPhoneRingService;

/**
 * Once the app has started, the watch's find-phone request rings the phone until the user
 * finds it or the watch stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneFromWatchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void tappingTheRingingPhoneTellsTheWatchItWasFound() {
        ActivityController<RingingActivity> ringing = ring();
        // The watch asks again: the alert keeps ringing.
        ringing.newIntent(fromWatch(1));
        assertFalse(ringing.get().isFinishing());

        ringing.get().findViewById(R.id.ringShow).performClick();
        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        assertEquals("/companion/find_phone", sent.get(sent.size() - 1).path);
        assertTrue(ringing.get().isFinishing());
        ringing.pause().stop().destroy();
        assertEquals(FindPhoneRingService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theWatchsStopEndsTheRinging() {
        ActivityController<RingingActivity> ringing = ring();

        ringing.newIntent(fromWatch(0));

        assertTrue(ringing.get().isFinishing());
    }

    /** The app has started, the watch connects and asks the phone to ring: the alert shows and rings. */
    private ActivityController<RingingActivity> ring() {
        HomeStart.start();
        WatchMessages.connect("watch1", null);
        // Frames wait for the clock, so the alert's 30 s ring animation doesn't run out (and close
        // the alert) as soon as it shows.
        ShadowChoreographer.setPaused(true);
        ActivityController<RingingActivity> ringing =
                Robolectric.buildActivity(RingingActivity.class, fromWatch(1)).setup();
        assertEquals(FindPhoneRingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        return ringing;
    }

    /** The watch's find-phone request (1 rings, 0 stops) and the alert intent the app starts for it. */
    private Intent fromWatch(int ring) {
        WatchMessages.fromWatch("watch1", "/companion/find_phone", new byte[] {(byte) ring});
        // With frames paused, the shown alert's next frame holds back the main thread's messages
        // until the clock moves on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(RingingActivity.class.getName(), alert.getComponent().getClassName());
        return alert;
    }
}
