/*
 * Checks the pieces of the fast-pair scan against one hand-built manufacturer payload: the record
 * parser, PairFilterDevice's reading of the payload, the company and length filters, and the
 * distance filter. longPayload returns a new array on each call, so a test that edits its copy
 * leaves the other tests' copies untouched.
 */
package com.torsazo.ticpod.ui.pair.twogen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.BleScanner.ScannedDevice;
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.core.DistanceCalculatorImpl;
import app.core.ScanRecordParser;

/**
 * How the fast-pair scan reads an earbud's advertisement and which devices it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class EarbudAdvertisementTest {

    private static final String BLE_MAC = "11:22:33:44:55:66";

    /** A 26-byte manufacturer payload: company 0xFDA7, two classic MACs, powers, type, colour… */
    private static byte[] longPayload() {
        // Byte layout: 2 company bytes (0xFDA7, low byte first), 6 bytes of the first classic
        // address, 6 of the second, three power bytes, four more bytes, four after those, and one
        // state byte, 26 in all.
        return new byte[]{
                (byte) 0xA7, (byte) 0xFD,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x01, 0x02, 0x03,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x01, 0x02, 0x04,
                80, -5, 60,
                0x13, 0x5A, 0x01, 0x03,
                0x07, 0x00, 0x00, 0x00,
                0x02};
    }

    private static ScannedDevice scanned(byte[] payload, int rssi, int txPower) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BLE_MAC);
        return new ScannedDevice(rssi, txPower, payload, device);
    }

    @Test
    public void theManufacturerFieldOfTheRecordIsFoundUnderMinusOne() {
        byte[] payload = longPayload();
        // The record has a flags field (length 2, type 0x01, value 0x06) and then a manufacturer
        // field. That field's length byte counts its type byte plus the 26 payload bytes, 27, so
        // the record is 31 bytes long.
        byte[] record = new byte[3 + 2 + payload.length];
        record[0] = 0x02;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (payload.length + 1);
        record[4] = (byte) 0xFF;
        System.arraycopy(payload, 0, record, 5, payload.length);

        Map<Integer, byte[]> fields = ScanRecordParser.parse(record);

        // The parser stores the manufacturer field under -1 instead of its AD type 0xFF, keeping
        // the company bytes in the value; the flags field keeps its type as its key.
        assertArrayEquals(payload, fields.get(-1));
        assertArrayEquals(new byte[]{0x06}, fields.get(0x01));
    }

    @Test
    public void aLongAdvertisementIsReadIntoTheDevicesAndStates() {
        PairFilterDevice device = new PairFilterDevice(null, scanned(longPayload(), -60, -59));

        // The company bytes A7 FD are read back as the hex name FDA7.
        assertEquals("FDA7", device.fakeName);
        assertEquals("AA:BB:CC:01:02:03", device.classicDevice.getAddress());
        assertEquals("AA:BB:CC:01:02:04", device.classicDevice2.getAddress());
        // The second power byte is -5; the decoded device reports -1 for it and sets the low-power
        // alert.
        assertEquals(-1, device.power2);
        assertTrue(device.isAlertPower);
        assertEquals(3, device.realType);
        assertEquals(5, device.bleRandom);
        assertEquals(10, device.realColor);
        assertTrue(device.isChangedName);
        assertTrue(device.isPressKey);
        assertEquals(7, device.wenwenId);
        // The last byte, state 0x02, reads as not bonded and charging, which matches the in-case
        // state that EarbudGatt.advertise uses.
        assertFalse(device.isBond);
        assertTrue(device.isCharging);
    }

    @Test
    public void onlyTheEarbudsOwnAdvertisementsPassTheFilters() {
        assertTrue(AdvLengthFilter.INSTANCE.invoke(scanned(longPayload(), -60, -59)));
        assertTrue(Fda7Filter.INSTANCE.invoke(scanned(longPayload(), -60, -59)));

        // Only the company bytes change, to 0x004C, so this rejection depends on the company id
        // alone.
        byte[] otherMaker = longPayload();
        otherMaker[0] = 0x4C;
        otherMaker[1] = 0x00;
        assertFalse(Fda7Filter.INSTANCE.invoke(scanned(otherMaker, -60, -59)));

        // A 21-byte payload and a null one both fail the length filter, while the 26-byte payload
        // above passes.
        assertFalse(AdvLengthFilter.INSTANCE.invoke(scanned(new byte[21], -60, -59)));
        assertFalse(AdvLengthFilter.INSTANCE.invoke(scanned(null, -60, -59)));
    }

    @Test
    public void anUnbondedEarbudFartherThan15MetresIsDropped() {
        DistanceFilter filter = new DistanceFilter(new DistanceCalculatorImpl(RuntimeEnvironment.getApplication()));

        // txPower -59 at 1 m: rssi -79 is 10 m away, rssi -89 about 31.6 m.
        assertTrue(filter.invoke(scanned(longPayload(), -79, -59)));
        // With 15 m as the limit, the unbonded device at 10 m is kept and the one at about 31.6 m
        // is dropped.
        assertFalse(filter.invoke(scanned(longPayload(), -89, -59)));
    }
}
