/*
 * Drives MusicCenterActivity with a connected watch, then drops the connection through WatchLink
 * and checks that the page swaps to its disconnected view once the user confirms the dialog. The
 * view for the disconnected prompt serves as a marker: it is absent while ConnectedMusicFragment
 * fills the container and present afterwards.
 */
package com.torsazo.companion.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torsazo.companion.HomeStart;
import com.torsazo.companion.R;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.ConnectedMusicFragment;

/** The music centre follows the watch: its page while the watch is nearby, then asks when it goes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class MusicCenterActivityTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void nearbyWatchShowsItsMusicAndLosingItAsksBeforeSwitching() throws Exception {
        WatchMessages.connect("watch1", "Ticwatch");
        // The home grid's music entry.
        Intent intent = HomeStart.tapEntry(HomeStart.start(), R.string.label_music_manager);
        MusicCenterActivity activity = Robolectric.buildActivity(MusicCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof ConnectedMusicFragment);
        assertNull(activity.findViewById(R.id.text_disconnected_second));

        // Setting the connected node to null is how the test makes the watch go away.
        WatchLink.get().setConnectedNode(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Connection changes settle for 3 s before they count.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.disconnectDialog.isShowing());

        String ok = activity.getString(R.string.music_disconnect_notify_ok);
        // The dialog's button is found by its label text, walking the dialog's decor view.
        findButton(activity.disconnectDialog.getWindow().getDecorView(), ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.connectedFragment);
        TextView prompt = activity.findViewById(R.id.text_disconnected_second);
        assertEquals(activity.getString(R.string.music_disconnect_second_line), prompt.getText().toString());
    }

    /**
     * Depth-first search of the view tree for the first Button, in child order, whose text equals
     * the given string; contentEquals compares against any CharSequence. It returns null when
     * nothing matches, so a wrong label fails as a NullPointerException at the click.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
