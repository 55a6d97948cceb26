/*
 * Connects a watch through WatchMessages after setting up the app's start-time tracking. It then
 * checks that the client counts as connected, that the watch's name is saved and that the phone
 * asks the watch for its face data. Dropping the connected node afterwards must turn the client
 * back to disconnected. The tear-down unbinds the listener service so the next test binds a fresh
 * one.
 */
package com.torsazo.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.log.TorsazoTrack;
import com.torsazo.log.dispatch.BufferedDispatcher;
import com.torsazo.log.strategy.TorsazoDispatchStrategy;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.core.AppAnalytics;
import app.core.OldTracker;

@RunWith(RobolectricTestRunner.class)
public class DataLayerListenerServiceTest {

    @After
    public void tearDown() {
        // Release clears the connected node and the watch info, idles the main looper and unbinds
        // and destroys the bound listener service, so no service outlives the test.
        WatchMessages.release();
    }

    /**
     * Collects the path of every message WatchLink recorded as sent, in the order it recorded
     * them.
     */
    private static List<String> sentPaths() {
        List<String> paths = new ArrayList<>();
        for (WatchLink.SentMessage message : WatchLink.get().getSentMessages()) {
            paths.add(message.path);
        }
        return paths;
    }

    /** What the app's start sets up: the connect tracking needs it. */
    private static void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        TorsazoTrack.init(app, "companion");
        try {
            // getInstance throws IllegalStateException until the dispatcher is created, so it is
            // created only on the first call in a process and reused by later tests.
            BufferedDispatcher.getInstance();
        } catch (IllegalStateException notYet) {
            BufferedDispatcher.create(app, Executors.newSingleThreadExecutor(), "companion",
                    new TorsazoDispatchStrategy(app));
        }
        // The tracker is a static field that persists across tests in the process, so it is set up
        // only while it is still null.
        if (OldTracker.instance == null) {
            OldTracker.init(new AppAnalytics(app, "companion", "4.2.0"));
        }
    }

    /** A watch already in reach when the host binds the listener service is announced to it. */
    @Test
    public void aWatchConnectingIsSavedAndAskedForItsFaces() {
        appStart();
        // Connecting sets the node as nearby and binds the listener service, which is what makes
        // the service hear of the watch.
        WatchMessages.connect("AA:BB:CC:DD:EE:FF", "Ticwatch E 1A2B");

        assertTrue(TransmitionClient.getInstance().isConnected());
        assertEquals("Ticwatch E 1A2B", CompanionSetting.getDeviceName());
        List<String> paths = sentPaths();
        // The whole path list goes in the message, so a failure shows what was sent instead.
        assertTrue(paths.toString(), paths.contains("/companion/sync_watchface_info"));
        assertTrue(paths.toString(), paths.contains("/watchface/depth_diy_data_sync"));

        // Clearing the node has to be followed by idling the main looper, or the disconnect would
        // not yet have reached the client when it is checked.
        WatchLink.get().setConnectedNode(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!TransmitionClient.getInstance().isConnected());
    }
}
