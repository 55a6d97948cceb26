/*
 * Checks the band's firmware offer from start to finish. The test reports the band's firmware
 * through a system property, publishes a newer release for the same model to the update server,
 * pairs a band and opens the home's band card. It opens the other page, leaves it at once, then
 * opens it again. It waits for an offer dialog when the page opens and again after the upgrade
 * item is tapped. The dialog count taken between the two visits marks which dialogs came later,
 * and none of those may belong to the page that was left.
 */
package com.torsazo.ticwear.wristband.ui.settings.other;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;

import com.google.gson.JsonObject;
import com.torsazo.companion.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.ota.standin.UpdateServer;
import com.torsazo.ticwear.wristband.BandHome;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.core.SignatureBuilder;
import app.core.Strings;

/**
 * The band's firmware check, from the home's band card. The update server's release for the
 * band's model is offered, on opening the page and when the user asks; a page left before the
 * check answered shows no offer.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherActivityTest {

    @Test
    public void theUpdateServersReleaseForTheBandsModelIsOffered() throws Exception {
        // The property gives the band's firmware as TB01:T1.0.3, and the release below carries
        // version 1.0.4 on a channel signed from the same TB01, so the release is the newer one
        // for that model.
        System.setProperty("torsazo.band.firmware", "TB01:T1.0.3");
        JsonObject release = new JsonObject();
        release.addProperty("app", "TicBand");
        release.addProperty("channel", SignatureBuilder.build("TB01", SignatureBuilder.APP_KEY));
        release.addProperty("number", 104);
        release.addProperty("version", "1.0.4");
        release.addProperty("url", "http://127.0.0.1/ticband-1.0.4.bin");
        // The release is published before the band is paired and the card is opened, so it is
        // already on the server when any check asks.
        UpdateServer.get().publish(release);
        BandHome.pair("1234567812345604", "AA:BB:CC:DD:EE:04");
        HomeActivity home = BandHome.openCard();

        // Left at once, before the check answers.
        home.findViewById(R.id.other_entry).performClick();
        // Only create runs on this first visit, and the page is left and destroyed straight after,
        // without any wait for the check it may have started.
        ActivityController<OtherActivity> left = Robolectric.buildActivity(OtherActivity.class,
                shadowOf(home).getNextStartedActivity()).create();
        left.get().onBackPressed();
        left.destroy();
        // Dialogs shown after this count are the ones checked at the end; earlier dialogs are left
        // out of that check.
        int shownBefore = ShadowDialog.getShownDialogs().size();

        home.findViewById(R.id.other_entry).performClick();
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        // The expected text is the app's own offer string formatted with 1.0.4, the release's
        // version field.
        String offer = other.getString(Strings.new_firmware_found, "1.0.4");
        // With no earlier dialog to differ from, the first dialog that shows the offer is
        // accepted: the one raised when the page opens.
        Dialog onOpen = waitForOffer(offer, null);
        onOpen.dismiss();
        // The first offer was dismissed, so the next wait needs a different dialog, one raised by
        // tapping the upgrade item.
        other.findViewById(R.id.firmware_upgrade_item).performClick();
        waitForOffer(offer, onOpen);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(shownBefore, shown.size())) {
            // A dialog's context is a wrapper whose base is the context it was built with, so this
            // checks that no later dialog was made for the page left on the first visit.
            assertNotSame(left.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
        }
    }

    /** The newest dialog, once it is another than before and shows the offer. */
    private static Dialog waitForOffer(String offer, Dialog before) throws Exception {
        // The null check comes before getWindow so the condition never dereferences a missing
        // dialog, and the comparison with before keeps an earlier, dismissed offer from matching
        // again.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && AwTestViews.hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), offer));
        return ShadowDialog.getLatestDialog();
    }
}
