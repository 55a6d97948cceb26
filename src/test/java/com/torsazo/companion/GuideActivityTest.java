package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torsazo.companion.base.perms.PermissionActivity;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.companion.setup.SetupActivity;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;
import com.torsazo.wear.companion.setup.qr.SetupSettingsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A first-generation watch on early software, picked from setup's device scan, ends the first
 * setup on the guide; Start marks it done and opens the watch home.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void aFirstWatchPairedFromTheScanEndsOnTheGuideWhoseStartOpensTheWatchHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(CompanionSetting.isFirstSetup(app));
        // The QR page's "pair" button opens setup's device scan; the user picks the watch, which is bonded and comes in reach.
        ScanQrActivity qr = SetupSettingsTest.openQrPage(app);
        SetupActivity setup = SetupSettingsTest.pair(qr, "AA:BB:CC:DD:EE:71", "Ticwatch");

        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.guide_start_btn).performClick();

        assertFalse(CompanionSetting.isFirstSetup(app));
        assertEquals(TicwearWatchMainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withoutPhonePermissionsTheWatchHomeAsksForThemAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanQrActivity qr = SetupSettingsTest.openQrPage(app);
        SetupActivity setup = SetupSettingsTest.pair(qr, "AA:BB:CC:DD:EE:72", "Ticwatch");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        guide.findViewById(R.id.guide_start_btn).performClick();

        // The user denies the permissions and leaves the watch home.
        TicwearWatchMainActivity home = Robolectric.buildActivity(TicwearWatchMainActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().pause().stop().destroy().get();
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
