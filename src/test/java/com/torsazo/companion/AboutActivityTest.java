/*
 * Checks the about screen reached from the home drawer. It shows the package's version name with a
 * v prefix, and its legal notices row opens the in-app browser with a notices URL and title.
 * appStart is package-visible, so other tests in this package can run it before building screens.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torsazo.log.TorsazoTrack;
import com.torsazo.log.dispatch.BufferedDispatcher;
import com.torsazo.log.strategy.TorsazoDispatchStrategy;

import java.util.concurrent.Executors;

import app.core.AppAnalytics;
import app.core.OldTracker;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** What CompanionApplication.onCreate sets up before any screen: the trackers and their dispatcher. */
    static void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        TorsazoTrack.init(app, "companion");
        try {
            // getInstance throws IllegalStateException while no dispatcher exists, and only then
            // is one created, so a second call to appStart keeps the first dispatcher.
            BufferedDispatcher.getInstance();
        } catch (IllegalStateException notYet) {
            BufferedDispatcher.create(app, Executors.newSingleThreadExecutor(), "companion",
                    new TorsazoDispatchStrategy(app));
        }
        // The null check likewise keeps a second call from replacing the tracker already set.
        if (OldTracker.instance == null) {
            OldTracker.init(new AppAnalytics(app, "companion", "4.2.0"));
        }
    }

    @Test
    public void theAboutScreenShowsTheVersionAndOpensTheLegalNoticesInTheBrowser() {
        // The build's manifest carries the version name (versionName).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .versionName = "4.2.0";
        // The version name is set before the screen is built, so the screen reads 4.2.0 and shows
        // v4.2.0.
        appStart();
        // The drawer's "about" row.
        Intent about = HomeStart.pickDrawerItem(HomeStart.start(), R.id.about_ticwear);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String version = ((TextView) activity.findViewById(R.id.version_tv)).getText().toString();
        assertEquals("v4.2.0", version);

        activity.findViewById(R.id.legal_statement).performClick();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // Only the start of the URL is checked, so anything added after it does not matter.
        assertTrue(browser.getStringExtra("url").startsWith("http://watchbrand.example/notices"));
        assertEquals(activity.getString(R.string.legal_notices), browser.getStringExtra("key_title"));
    }
}
