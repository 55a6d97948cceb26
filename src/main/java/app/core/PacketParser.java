package app.core;

import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanRecord;

import com.tinnotech.penblesdk.entity.BleDevice;

import java.util.Arrays;

/**
 * Byte helpers of the recorder's BLE protocol: the recorder a scan result advertises, and a
 * request frame cut from the buffer it was written into.
 */
public final class PacketParser {
    private PacketParser() {
    }

    /** The recorder a scan found: its advertised name (or the device's) and its address. */
    public static BleDevice parseScanResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        String name = record != null ? record.getDeviceName() : null;
        if (name == null) {
            name = result.getDevice().getName();
        }
        return new BleDevice(name, result.getDevice().getAddress());
    }

    /** The frame written into a zero-filled buffer: the buffer up to its last written byte. */
    public static byte[] build(byte[] buffer) {
        int end = buffer.length;
        while (end > 0 && buffer[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(buffer, end);
    }
}
