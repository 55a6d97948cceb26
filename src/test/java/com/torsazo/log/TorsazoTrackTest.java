/*
 * Checks TorsazoTrack's name rules, which reject event and property names holding non-word
 * characters with IllegalArgumentException. A second test checks that tracking after init goes
 * through when no log service is installed.
 */
package com.torsazo.log;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorsazoTrackTest {
    @Test
    public void eventAndPropertyNamesMayHoldOnlyWordCharacters() {
        try {
            TorsazoTrack.track("open page");
            fail("a space is not a word character");
        } catch (IllegalArgumentException expected) {
        }
        Properties properties = new Properties();
        // Property keys are checked as well as event names: bad-key fails on its dash.
        properties.put("bad-key", 1);
        try {
            TorsazoTrack.track("open_page", properties);
            fail("a dash is not a word character");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void afterInitAValidEventIsAcceptedWithoutALogService() {
        // What the app's start does; with no log service installed the event is dropped quietly.
        TorsazoTrack.init(RuntimeEnvironment.getApplication(), "companion");
        Properties properties = new Properties();
        properties.put("from", "home");
        TorsazoTrack.track("open_page", properties);
        // The app.core Analytics singleton is also called after init; the test passes as long as
        // neither call throws.
        app.core.Analytics.getInstance().track("watch", "click_sync", "home", properties);
    }
}
