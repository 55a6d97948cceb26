/*
 * Sets up a watch paired before and reconnected through the setup test's helpers, then turns
 * developer mode on from the drawer. It then opens advanced settings and checks the device id and
 * the picture picker's start. WatchMessages is released after the test, so the next test starts
 * without this watch.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.companion.setup.SetupActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The drawer's advanced settings open with the device id the watch reported; sending pictures
 * to the watch opens the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingActivityTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void showsTheWatchIdAndImageBrowseOpensThePicturePicker() throws Exception {
        String address = "AA:BB:CC:DD:EE:01";
        // The address given here is what the page must show as the device id.
        SetupActivityTest.pairedBefore(address, "TicWatch Pro 1A2B");
        MainActivity home = HomeStart.start();
        SetupActivityTest.reconnect(home, address, "TicWatch Pro 1A2B");
        // Four taps on the drawer's version turn developer mode on, which shows the entry.
        for (int i = 0; i < 4; i++) {
            home.findViewById(R.id.version_tv).performClick();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the four taps a confirm dialog appears, and its positive button is what turns the
        // mode on; idling lets that reach the drawer menu before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.more_setting).isVisible());
        // The drawer row only records a started intent, so the page is built from it by hand.
        Intent intent = HomeStart.pickDrawerItem(home, R.id.more_setting);
        AdvanceSettingActivity page = Robolectric.buildActivity(AdvanceSettingActivity.class, intent).setup().get();
        // Idled so anything posted while the page was set up has run before the device id is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(address, ((TextView) page.findViewById(R.id.tv_device_id_text)).getText().toString());

        page.findViewById(R.id.image_browse).performClick();

        assertEquals(AddPictureActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
