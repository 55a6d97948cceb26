/*
 * Drives the launcher-started home screen through a watch connection. It checks the waiting label
 * first, then connects a named watch through WatchMessages and drains the main looper. It then
 * checks that the client reports a connection, the label shows the name and CompanionSetting keeps
 * the address.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.watch.WatchMessages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen waits for the watch; once it comes in reach, its name and address are kept and shown. */
@RunWith(RobolectricTestRunner.class)
public class HomeWatchSettingsTest {

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so WatchMessages is released before the next
        // test starts.
        WatchMessages.release();
    }

    @Test
    public void theWatchNameSavedOnConnectShowsOnTheOpenHomeScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        // Runs the tasks queued on the main looper while the activity started, before the label's
        // first text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = home.findViewById(R.id.device_name);
        assertEquals(home.getString(R.string.device_wait), name.getText().toString());

        WatchMessages.connect("AA:BB:CC:DD:EE:FF", "Watch Pro");
        // Work queued on the main looper by the connect would not have run by the asserts without
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TransmitionClient.getInstance().isConnected());
        assertEquals("Watch Pro", name.getText().toString());
        assertEquals("AA:BB:CC:DD:EE:FF", CompanionSetting.getDeviceAddress(RuntimeEnvironment.getApplication()));
    }
}
