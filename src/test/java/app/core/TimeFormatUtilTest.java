package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A flag's offset into a recording as the flag list shows it (FlagAdapter): minutes and seconds,
 * rounded to the second.
 */
public class TimeFormatUtilTest {

    @Test
    public void aFlagJustBeforeAFullMinuteShowsThatMinute() {
        assertEquals("01:00", TimeFormatUtil.formatMinutesSecondsMillis(59600L));
    }
}
