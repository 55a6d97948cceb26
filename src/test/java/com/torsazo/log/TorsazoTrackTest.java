package com.torsazo.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        properties.put("bad-key", 1);
        try {
            TorsazoTrack.track("open_page", properties);
            fail("a dash is not a word character");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aValidEventBeforeInitIsRefused() {
        try {
            TorsazoTrack.track("open_page");
            fail("the tracker has no analytics before init");
        } catch (NullPointerException expected) {
            assertEquals("TorsazoTrack not init.", expected.getMessage());
        }
    }
}
