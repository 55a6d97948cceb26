package app.core;

import static org.junit.Assert.assertEquals;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.PedometerSportsType;

import org.junit.Test;

/**
 * A band's run with a pause, sent with speeds (RUNNABLE_NEW): command, pauses, the times (start,
 * pause, resume, end; UTC s), running time, steps, calories (0.1 kcal), heart rate max/avg, speed
 * max/avg (0.01), distance.
 */
public class SportDataParserTest {

    @Test
    public void aPauseSplitsTheRunIntoThreeSpans() {
        String packet = String.format("%02X%02X%08X%08X%08X%08X%08X%06X%08X%02X%02X%04X%04X%08X",
                0x13, 1, 1000, 1600, 1700, 2300, 1200, 3400, 955, 170, 150, 410, 320, 3000);
        LsDeviceInfo band = new LsDeviceInfo();
        band.setDeviceId("band-1");

        RunningStatus run = (RunningStatus) SportDataParser.decodeObject(RunningStatus.class,
                new ReceivedPacket(band, packet, PedometerSportsType.RUNNABLE_NEW));

        assertEquals(3, run.stateList.size());
        assertEquals(1, run.stateList.get(0).type);
        assertEquals(1600, run.stateList.get(1).startUtc);
        assertEquals(0, run.stateList.get(1).type);
        assertEquals(2300, run.stateList.get(2).endUtc);
        assertEquals(1200, run.runningTime);
        assertEquals(3400, run.steps);
        assertEquals(95.5f, run.calories, 0.01f);
        assertEquals(4.1f, run.maxSpeed, 0.001f);
        assertEquals(3.2f, run.avgSpeed, 0.001f);
        assertEquals(3000, run.distance);
    }
}
