/*
 * Installs a Robolectric shadow for MediaController that records media key codes instead of
 * delivering them. It registers an active session's controller with the shadow session manager,
 * connects watch "w1" and sends it a "pause" command map. The assertions show that the bridge
 * found that controller and dispatched exactly one key press, the pause key.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.app.Application;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.view.KeyEvent;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's "/mediacontrols" commands reach the phone's playing media session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaControlBridgeTest.KeyRecorder.class)
public class MediaControlBridgeTest {

    /** The phone's player: records the media keys its controller is handed. */
    @Implements(MediaController.class)
    public static class KeyRecorder extends ShadowMediaController {
        /**
         * Static because Robolectric creates the shadow instances itself. Nothing in this file
         * clears the list, so the counts below assume this test is the only one that adds to it.
         */
        static final List<Integer> keys = new ArrayList<>();

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent key) {
            // Only ACTION_DOWN events are kept, so a down/up pair counts as one press.
            if (key.getAction() == KeyEvent.ACTION_DOWN) {
                keys.add(key.getKeyCode());
            }
            // Returning true reports the event as handled.
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void pauseFromTheWatchReachesThePlayingSession() {
        MediaSession session = new MediaSession(app, "player");
        session.setActive(true);
        MediaSessionManager manager = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // The shadow manager lists only the controllers added here, which makes this session the
        // one the bridge can find.
        shadowOf(manager).addController(session.getController());

        // The watch connects: the link's client starts the bridge, which registers for "/mediacontrols".
        WatchMessages.connect("w1", null);

        final RecordingInfo command = new RecordingInfo();
        command.putString("command", "pause");
        // The command travels as RecordingInfo bytes under the key "command".
        WatchMessages.fromWatch("w1", "/mediacontrols/command", command.toByteArray());

        // A size of 1 means exactly one key-down reached the controller.
        assertEquals(1, KeyRecorder.keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, (int) KeyRecorder.keys.get(0));
    }
}
