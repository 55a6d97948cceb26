/*
 * Checks CommonTrack's builder through an Analytics lambda that records each event name with its
 * properties. A click event's name joins module, environment and type with underscores. The
 * builder's page, button and category go under the CommonLogConstants keys, and extras are merged
 * in unless a key uses the reserved _ta_ prefix.
 */
package com.torsazo.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTrackTest {
    private final List<String> events = new ArrayList<>();
    private final List<Properties> sent = new ArrayList<>();
    /**
     * The lambda keeps names and properties in parallel lists, so index 0 of each belongs to the
     * first tracked event.
     */
    private final Analytics analytics = (event, properties) -> {
        events.add(event);
        sent.add(properties);
    };

    @Test
    public void aClickIsNamedByModuleEnvironmentAndTypeAndCarriesPageAndButton() {
        Properties extras = new Properties();
        extras.put("from", "home");
        CommonTrack.BuilderFactory.with(analytics, "watch", "phone")
                .click().page("home").button("sync").category("band").extras(extras).track();

        // The "watch" and "phone" arguments and the click type give watch_phone_click.
        assertEquals("watch_phone_click", events.get(0));
        Properties properties = sent.get(0);
        assertEquals("home", properties.get(CommonLogConstants.Key.PAGE));
        assertEquals("sync", properties.get(CommonLogConstants.Key.BUTTON));
        assertEquals("band", properties.get(CommonLogConstants.Key.CATEGORY));
        // Extras end up in the same properties object as the builder's own keys.
        assertEquals("home", properties.get("from"));
    }

    @Test
    public void extrasMayNotUseTheReservedPrefix() {
        Properties extras = new Properties();
        extras.put("_ta_page", "mine");
        try {
            // The prefix check runs inside extras() itself, before track() is ever called, and
            // throws IllegalArgumentException.
            CommonTrack.BuilderFactory.with(analytics, "watch", "phone").simple().extras(extras);
            fail("_ta_ keys belong to the tracker");
        } catch (IllegalArgumentException expected) {
        }
    }
}
