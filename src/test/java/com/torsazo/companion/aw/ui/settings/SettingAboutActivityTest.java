/*
 * Two Robolectric tests drive the about and developer screens through their real views. The first
 * publishes a release to the update server before any screen opens, so the about screen's check
 * has a newer version to report. It then follows each started intent from the home through about
 * to developer settings, building every next activity by hand from the intent the previous one
 * started. Results that arrive asynchronously are awaited with KidsCloudSignIn.waitFor, while
 * posted main-looper work is flushed with idle(). The second test builds the developer screen on
 * its own and reaches its back icon among the toolbar's children.
 */
package com.torsazo.companion.aw.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.ota.standin.UpdateServer;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home's "mine" tab opens the about screen, which tells of the newer app version the update
 * server keeps; four taps on the version, once storage may be used, offer developer mode, and
 * confirming it shows the developer entry, which opens the developer settings; the update row shows
 * the new version's notes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest {

    @Test
    public void fourVersionTapsTurnDeveloperModeOnAndOpenItsSettings() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("app", "companion");
        release.addProperty("channel", "android");
        release.addProperty("number", 1900);
        release.addProperty("version", "9.1.0-1900.1");
        release.addProperty("changeLog", "Faster sync");
        // Published first, so the update check the about screen runs after setup finds this
        // release.
        UpdateServer.get().publish(release);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the home is built, so the version taps later meet storage access already
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(app, HomeActivity.class)).setup().get();
        home.findViewById(R.id.aw_home_tab_account).performClick();
        // Idling runs the tab switch posted to the main looper, so the about row can then be found
        // and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.aw_account_about).performClick();
        // The shadow only records the start; the about screen is built by hand from this intent
        // two lines below.
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingAboutActivity.class.getName(), about.getComponent().getClassName());

        SettingAboutActivity activity = Robolectric.buildActivity(SettingAboutActivity.class, about).setup().get();
        TextView notice = activity.findViewById(R.id.ota_version_text);
        // The notice is filled in after the update check returns, so the test polls until it
        // matches the new-update text instead of asserting at once.
        KidsCloudSignIn.waitFor(() -> app.getString(R.string.desc_new_update).contentEquals(notice.getText()));
        assertEquals(View.GONE, activity.findViewById(R.id.develop_mode_view).getVisibility());
        // Four clicks in a row; the offer dialog is read right after, with no looper idle in
        // between.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.tv_version).performClick();
        }
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the confirm lets the developer entry's visibility change take effect before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.develop_mode_view).getVisibility());

        activity.findViewById(R.id.develop_mode_view).performClick();
        assertEquals(DeveloperActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The update row asks again and shows the new version's notes.
        activity.findViewById(R.id.check_for_update_view).performClick();
        // The second check also completes asynchronously, so the test polls until an AndroidX
        // AlertDialog, not the platform one used for the offer, is the latest dialog.
        KidsCloudSignIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        TextView notes = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message is the changeLog of the release published at the start.
        assertEquals("Faster sync", notes.getText().toString());
    }

    @Test
    public void theDeveloperSettingsBackIconClosesThem() {
        DeveloperActivity activity = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                // Every ImageButton child is clicked; the navigation icon is one of them, and
                // clicking it must finish the activity.
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
