package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** J3: backing out of the find-watch dialog stops the watch's ringing as its stop button does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FindWatchTest {
    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void backingOutOfTheRingingDialogStopsTheWatch() {
        WatchMessages.connect("watch1", "Watch");
        MainActivity home = HomeStart.start();
        shadowOf(home).clickMenuItem(R.id.find_watch);
        Dialog ringing = ShadowDialog.getLatestDialog();

        ringing.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ringing.isShowing());
        StringBuilder toWatch = new StringBuilder();
        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        for (WatchLink.SentMessage message : sent) {
            if ("/companion/find_watch".equals(message.path)) {
                toWatch.append(new String(message.data, StandardCharsets.UTF_8)).append(' ');
            }
        }
        assertEquals("start stop ", toWatch.toString());
    }
}
