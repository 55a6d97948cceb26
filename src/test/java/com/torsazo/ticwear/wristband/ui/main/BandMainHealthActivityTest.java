package com.torsazo.ticwear.wristband.ui.main;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.ticwear.wristband.connect.service.DataSyncService;
import com.torsazo.ticwear.wristband.ui.settings.pref.PrefSettingsActivity;
import com.torsazo.ticwear.wristband.ui.settings.pref.PrefWearStyleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.BleState;
import app.core.DeviceConnectionHolder;
import app.core.Strings;

/**
 * J76: the band's settings. From the band's page, the card's settings entry opens the
 * preferences; choosing the right wrist sends it to the band, and the preferences show it.
 */
@RunWith(RobolectricTestRunner.class)
public class BandMainHealthActivityTest {

    @Test
    public void theRightWristGoesToTheBandAndShowsInThePreferences() throws Exception {
        String mac = "AA:BB:CC:DD:EE:02";
        System.setProperty("torsazo.band.device", mac + ":TicBand");
        Application app = RuntimeEnvironment.getApplication();
        DataSyncService.startSyncService(app, mac);
        Robolectric.buildService(DataSyncService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> DeviceConnectionHolder.getInstance().isConnectedTo(mac));

        // The band's page as pairing opens it (BandMainHealthActivity.start).
        Intent intent = new Intent(app, BandMainHealthActivity.class).putExtra("mac_address", mac);
        BandMainHealthActivity page = Robolectric.buildActivity(BandMainHealthActivity.class, intent).setup().get();
        page.findViewById(R.id.settings_entry).performClick();
        PrefSettingsActivity prefs = Robolectric.buildActivity(PrefSettingsActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().visible().get();
        prefs.findViewById(R.id.wearStyleLayout).performClick();
        PrefWearStyleActivity wrist = Robolectric.buildActivity(PrefWearStyleActivity.class,
                shadowOf(prefs).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> wrist.findViewById(R.id.wearLeftCheck).isShown());

        wrist.findViewById(R.id.wearRightLayout).performClick();

        assertTrue(BleState.getInstance().written().contains("wearing_style=\"RIGHT\""));
        String right = prefs.getString(Strings.wearRight);
        waitFor(() -> right.contentEquals(((TextView) prefs.findViewById(R.id.wearStyleStatus)).getText()));
    }
}
