package com.torsazo.ticwear.wristband.ui.main;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.ticwear.wristband.BandHome;
import com.torsazo.ticwear.wristband.ui.settings.pref.PrefSettingsActivity;
import com.torsazo.ticwear.wristband.ui.settings.pref.PrefWearStyleActivity;
import com.torsazo.ticwear.wristband.ui.settings.pref.pages.PrefPagesActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.core.BleState;
import app.core.Ids;
import app.core.Strings;

/**
 * The band's settings, from the app's start. The home's band card (shown once a band is
 * paired) opens the band's page, whose card's settings entry opens the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class BandMainHealthActivityTest {

    /**
     * Choosing the right wrist sends it to the band, and the preferences show it; unticking a page
     * and saving sends the band the pages left, and that screen closes. (One pairing a test class:
     * the band entry starts pairing through the app context, which outlives a test.)
     */
    @Test
    public void theRightWristAndTheChosenPagesGoToTheBand() throws Exception {
        PrefSettingsActivity prefs = openPreferences("1234567812345602", "AA:BB:CC:DD:EE:02");
        prefs.findViewById(R.id.wearStyleLayout).performClick();
        PrefWearStyleActivity wrist = Robolectric.buildActivity(PrefWearStyleActivity.class,
                shadowOf(prefs).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> wrist.findViewById(R.id.wearLeftCheck).isShown());

        wrist.findViewById(R.id.wearRightLayout).performClick();

        assertTrue(BleState.getInstance().written().contains("wearing_style=\"RIGHT\""));
        String right = prefs.getString(Strings.wearRight);
        waitFor(() -> right.contentEquals(((TextView) prefs.findViewById(R.id.wearStyleStatus)).getText()));

        prefs.findViewById(R.id.pagesLayout).performClick();
        PrefPagesActivity pages = Robolectric.buildActivity(PrefPagesActivity.class,
                shadowOf(prefs).getNextStartedActivity()).setup().visible().get();
        LinearLayout boxes = pages.findViewById(R.id.band_pages);
        waitFor(() -> boxes.getChildCount() > 0);
        int before = BleState.getInstance().written().size();

        ((CheckBox) boxes.getChildAt(boxes.getChildCount() - 1)).setChecked(false);
        pages.onOptionsItemSelected(new RoboMenuItem(Ids.action));

        waitFor(pages::isFinishing);
        List<String> sent = BleState.getInstance().written();
        assertEquals(sent.toString(), 1, sent.subList(before, sent.size()).stream().filter(w -> w.startsWith("pages=")).count());
    }

    /** Pairs the band from the home's add-device list, then follows the home's band card to its preferences. */
    private static PrefSettingsActivity openPreferences(String serial, String mac) throws Exception {
        BandHome.pair(serial, mac);
        HomeActivity home = BandHome.openCard();
        home.findViewById(R.id.device_name).performClick();
        Intent bandPage = shadowOf(home).getNextStartedActivity();
        assertEquals(BandMainHealthActivity.class.getName(), bandPage.getComponent().getClassName());
        BandMainHealthActivity page = Robolectric.buildActivity(BandMainHealthActivity.class, bandPage).setup().get();
        page.findViewById(R.id.settings_entry).performClick();
        return Robolectric.buildActivity(PrefSettingsActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().visible().get();
    }
}
