package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J16: the drawer's advanced settings open; sending pictures to the watch opens the picker. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingActivityTest {

    @Test
    public void imageBrowseOpensThePicturePicker() {
        // Four taps on the drawer's version turn developer mode on, which shows the entry.
        MainActivity home = HomeStart.start();
        for (int i = 0; i < 4; i++) {
            home.findViewById(R.id.version_tv).performClick();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.more_setting).isVisible());
        Intent intent = HomeStart.pickDrawerItem(home, R.id.more_setting);
        AdvanceSettingActivity page = Robolectric.buildActivity(AdvanceSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.image_browse).performClick();

        assertEquals(AddPictureActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
