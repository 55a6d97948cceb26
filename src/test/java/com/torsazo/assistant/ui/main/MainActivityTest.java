/*
 * Checks the watch home's status bar for a paired watch that was disconnected before the home
 * opened. The bar shows the disconnected view and text, and clicking it connects the engine and
 * switches both to connected. The shared engine is disconnected after the test.
 */
package com.torsazo.assistant.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torsazo.assistant.LiteHome;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ReportKeys;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        ReportKeys.engine.disconnect();
    }

    /** The watch's home shows a watch out of reach as such; its bar connects the watch again. */
    @Test
    public void aWatchOutOfReachIsShownSoAndItsBarConnectsItAgain() throws Exception {
        HomeActivity host = LiteHome.pair(R.string.ticwatch_gtx).get();
        // Disconnecting after pairing but before openHome means the home is built with the watch
        // out of reach.
        ReportKeys.engine.disconnect();
        MainActivity home = LiteHome.openHome(host);

        assertEquals(View.VISIBLE, home.deviceView.disconnectedView.getVisibility());
        assertEquals(home.getString(R.string.status_disconnected), home.deviceView.statusText.getText().toString());

        // The checks follow the click with no looper idling, so the click is expected to connect
        // at once.
        home.deviceView.disconnectedView.performClick();
        assertTrue(ReportKeys.engine.isConnected());
        assertEquals(View.GONE, home.deviceView.disconnectedView.getVisibility());
        assertEquals(home.getString(R.string.status_connected), home.deviceView.statusText.getText().toString());
    }
}
