/*
 * Feeds hand-built packets to BloodPressureParser.parse and reads the private fields of the result
 * through reflection.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calrovia.ble.bean.BloodPressureData;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * A blood-pressure monitor's measurement packet: flag byte, three 2-byte pressures, then the
 * optional fields the flags announce.
 */
public class BloodPressureParserTest {

    @Test
    public void readsPressuresTimeAndPulseInFlagOrder() throws Exception {
        // Flags 0x06 set the timestamp bit (0x02) and the pulse bit (0x04). The pressures are
        // little-endian and read as diastolic 0x0050 = 80, systolic 0x0078 = 120, then mean
        // arterial 0x005D = 93. The year bytes E8 07 give 0x07E8 = 2024.
        byte[] packet = {
                0x06,                        // timestamp and pulse rate present, mmHg
                0x50, 0x00, 0x78, 0x00, 0x5D, 0x00,
                (byte) 0xE8, 0x07, 3, 5, 7, 8, 9, // 2024-03-05 07:08:09
                0x48, 0x00};                 // pulse 72

        BloodPressureData data = BloodPressureParser.parse(packet);

        assertEquals(80, field(data, "diastolic"));
        assertEquals(120, field(data, "systolic"));
        assertEquals(93, field(data, "meanArterialPressure"));
        assertEquals("mmHg", field(data, "unit"));
        assertEquals("2024-03-05 07:08:09", field(data, "date"));
        assertEquals(72, field(data, "pulseRate"));
    }

    @Test
    public void userIdFollowsPulseAndKpaFlagSetsUnit() throws Exception {
        // Flags 0x0D = 0x01 | 0x04 | 0x08 mean kPa, pulse present and user id present, with no
        // timestamp. So pulse 0x0040 = 64 directly follows the pressures, and the user id byte 2
        // follows the pulse.
        byte[] packet = {0x0D, 1, 0, 2, 0, 3, 0, 0x40, 0x00, 0x02};

        BloodPressureData data = BloodPressureParser.parse(packet);

        assertEquals("kPa", field(data, "unit"));
        assertEquals(64, field(data, "pulseRate"));
        assertEquals(2, field(data, "userId"));
    }

    @Test
    public void emptyPacketGivesNoReading() {
        // An empty packet yields null rather than throwing.
        assertNull(BloodPressureParser.parse(new byte[0]));
    }

    /**
     * Looks up a declared field by name and bypasses access checks. If a field is renamed, the
     * lookup throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
