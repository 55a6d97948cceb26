/*
 * Stages the watch's model report through WatchLink before setup reconnects the watch, so the next
 * home start shows the compat entry. It follows that entry to the warning page, then the warning
 * page's continue button to the download page. findButton finds the continue button by its label
 * across the whole window. WatchMessages is released after the test.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.navigation.NavigationView;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.companion.setup.SetupActivityTest;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * With a watch that reports a TicWatch model, the drawer's compat entry shows; with compat mode
 * off, it explains it and leads on to the download page, which offers the download.
 */
@RunWith(RobolectricTestRunner.class)
public class AwCompatModeTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void continueOpensTheDownloadPage() throws Exception {
        // Setup hears the watch's report of its model as the watch reconnects; the next start shows the entry.
        WatchLink.get().setWatchInfo("TicWatch Pro", false);
        SetupActivityTest.pairedBefore("AA:BB:CC:DD:EE:03", "TicWatch Pro");
        // This home only serves the reconnect; the entry is checked on a fresh home built after
        // it.
        SetupActivityTest.reconnect(HomeStart.start(), "AA:BB:CC:DD:EE:03", "TicWatch Pro");
        MainActivity home = HomeStart.start();
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.aw_compat).isVisible());
        Intent intent = HomeStart.pickDrawerItem(home, R.id.aw_compat);
        AwWarningActivity page = Robolectric.buildActivity(AwWarningActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The continue button is found by its label string, searching the whole window.
        findButton(page.getWindow().getDecorView(), page.getString(R.string.aw_warning_continue)).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AwDownloadActivity.class.getName(), next.getComponent().getClassName());
        AwDownloadActivity download = Robolectric.buildActivity(AwDownloadActivity.class, next).setup().get();
        // The download button is only checked for a click listener; it is not clicked.
        assertTrue(download.findViewById(R.id.btn_download_google).hasOnClickListeners());
    }

    /**
     * Depth-first search: returns the first Button whose text equals text, checking each view
     * before its children and the children in index order, or null when none match. contentEquals
     * compares the label as a CharSequence without turning it into a String.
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
