/*
 * Drives MainGaiaManager with a callback that records every outgoing packet in sent and every
 * device call in events. Each test feeds raw incoming bytes and compares both lists. A frame here
 * is a 2-byte vendor id, a 2-byte command, then the payload. An acknowledgement carries the
 * command plus 0x8000, with a status byte first in its payload. The tests cover framing, chained
 * requests, acknowledgement statuses, device events, replies to unhandled commands, timeouts and
 * the distance estimate.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The earbuds' GAIA exchange over BLE (MainGaiaManager on BaseGaiaManager): what goes out for what
 * comes in.
 */
@RunWith(RobolectricTestRunner.class)
public class GaiaBleProtocolTest {

    private final List<byte[]> sent = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private MainGaiaManager manager;

    @Before
    public void setUp() {
        // The pending-request list is reached statically, so it is cleared before each test to
        // keep an earlier test's unanswered requests out.
        MainGaiaManager.getPendingRequests().clear();
        // 0x000A appears as the first two bytes of every frame below.
        manager = new MainGaiaManager(new MainGaiaManager.GaiaCallback() {
            // Always returns true, recording the bytes.
            @Override public boolean sendPacket(byte[] data) { sent.add(data); return true; }
            @Override public void setPower(boolean on) { events.add("power " + on); }
            @Override public void setVolume(int volume) { events.add("volume " + volume); }
            @Override public void setBrightness(int brightness) { events.add("brightness " + brightness); }
            @Override public void setColor(int r, int g, int b) { events.add("color " + r + "," + g + "," + b); }
            @Override public void setMode(int mode) { events.add("mode " + mode); }
            @Override public void setEnabled(boolean enabled) { events.add("enabled " + enabled); }
            @Override public void onStateChanged(int state) { events.add("state " + state); }
            @Override public void onSequenceDone() { events.add("done"); }
        }, 0x000A);
    }

    @Test
    public void aRequestIsFramedAsVendorCommandPayload() {
        manager.sendCommand(1);

        assertEquals(1, sent.size());
        // Command 1 goes out as command 0x0302 with no payload.
        assertArrayEquals(new byte[]{0x00, 0x0A, 0x03, 0x02}, sent.get(0));
    }

    @Test
    public void theAcknowledgementsOf1600And1602ChainTheNextRequests() {
        // Three acknowledgements are expected, so done is reported only after the third.
        manager.expectedAckCount = 3;
        // 1600 is 0x0640, so its acknowledgement is 0x8640: bytes 86 40, then status 00.
        manager.sendRequest(manager.createPacket(1600));

        manager.handleReceivedData(new byte[]{0x00, 0x0A, (byte) 0x86, 0x40, 0x00});
        // The ack of 1600 sends 1602 (0x0642), and the ack of 1602 then sends 1601 (0x0641).
        assertArrayEquals(new byte[]{0x00, 0x0A, 0x06, 0x42}, sent.get(1));

        manager.handleReceivedData(new byte[]{0x00, 0x0A, (byte) 0x86, 0x42, 0x00});
        assertArrayEquals(new byte[]{0x00, 0x0A, 0x06, 0x41}, sent.get(2));

        manager.handleReceivedData(new byte[]{0x00, 0x0A, (byte) 0x86, 0x41, 0x00});
        // The third ack sends nothing more. It completes the count and gives done, followed by
        // state 4.
        assertEquals(3, sent.size());
        assertEquals(List.of("done", "state 4"), events);
    }

    @Test
    public void theVolumeAcknowledgementCarriesTheBatteryValue() {
        // 0x0E74 = 3700, the value the hub reads as 100 %.
        manager.sendCommand(1);
        // This is ack 0x8302 for command 0x0302 with status 00. The next two bytes reach setVolume
        // as a raw value, not a percentage.
        manager.handleReceivedData(new byte[]{0x00, 0x0A, (byte) 0x83, 0x02, 0x00, 0x0E, 0x74});

        assertEquals(List.of("volume 3700"), events);
    }

    @Test
    public void aFailedAcknowledgementWithStatusNotSupportedOnlyCounts() {
        manager.expectedAckCount = 1;
        manager.sendCommand(4);

        // Command 4 is 0x0287. Status 01 (not supported) only counts toward the expected acks:
        // done fires, no mode is set and no further request goes out.
        manager.handleReceivedData(new byte[]{0x00, 0x0A, (byte) 0x82, (byte) 0x87, 0x01});

        assertEquals(List.of("done"), events);
        assertEquals(1, sent.size());
    }

    @Test
    public void aFailedAcknowledgementWithAnotherStatusStillSetsTheMode() {
        manager.sendCommand(4);
        // Status 03 still applies the mode, giving state 0 then mode 4, and no done event appears.
        manager.handleReceivedData(new byte[]{0x00, 0x0A, (byte) 0x82, (byte) 0x87, 0x03});

        assertEquals(List.of("state 0", "mode 4"), events);
    }

    @Test
    public void theChargerEventIsReadAndAcknowledged() {
        // Event 0x4003 with bytes 09 01 becomes setEnabled(true). It is answered with C0 03
        // (0x4003 plus 0x8000) and status 00.
        manager.handleReceivedData(new byte[]{0x00, 0x0A, 0x40, 0x03, 0x09, 0x01});

        assertEquals(List.of("enabled true"), events);
        assertArrayEquals(new byte[]{0x00, 0x0A, (byte) 0xC0, 0x03, 0x00}, sent.get(0));
    }

    @Test
    public void aShortEventIsAnsweredWithInvalidParameter() {
        // The same event without its last byte changes nothing and is acknowledged with status 05
        // (invalid parameter).
        manager.handleReceivedData(new byte[]{0x00, 0x0A, 0x40, 0x03, 0x09});

        assertTrue(events.isEmpty());
        assertArrayEquals(new byte[]{0x00, 0x0A, (byte) 0xC0, 0x03, 0x05}, sent.get(0));
    }

    @Test
    public void aCommandTheAppDoesNotHandleIsAnsweredNotSupported() {
        // The unhandled command 0x1234 is answered with 0x9234 and status 01 (not supported).
        manager.handleReceivedData(new byte[]{0x00, 0x0A, 0x12, 0x34, 0x07});

        assertArrayEquals(new byte[]{0x00, 0x0A, (byte) 0x92, 0x34, 0x01}, sent.get(0));
    }

    @Test
    public void aRequestWithoutAcknowledgementTimesOutAndCounts() {
        manager.expectedAckCount = 1;
        manager.sendCommand(4);

        // Idling in two steps brackets the timeout: nothing happens by 4 s and done arrives by 5
        // s. An unanswered request therefore counts as one acknowledgement.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(events.isEmpty());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("done"), events);
    }

    @Test
    public void anAnsweredRequestDoesNotTimeOut() {
        manager.expectedAckCount = 1;
        manager.sendCommand(4);
        // Status 00 with payload 01 gives done first, then state 0 and power true. Idling 6 s
        // afterwards adds no second done, so an answered request no longer times out.
        manager.handleReceivedData(new byte[]{0x00, 0x0A, (byte) 0x82, (byte) 0x87, 0x00, 0x01});

        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("done", "state 0", "power true"), events);
    }

    @Test
    public void distanceFollowsTheLogDistancePathLoss() {
        DistanceCalculator calculator = new DistanceCalculatorImpl(
                org.robolectric.RuntimeEnvironment.getApplication());

        // The first argument is the measured RSSI and the second the 1 m reference. Equal values
        // give 1 m, and a signal 20 dB weaker gives 10 m. This fixes the path-loss exponent at 2:
        // 10^(20 / (10 × 2)) = 10.
        assertEquals(1.0, calculator.calculate(-59, -59), 1e-9);
        assertEquals(10.0, calculator.calculate(-79, -59), 1e-9);
    }
}
