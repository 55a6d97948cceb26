package app.core;

import android.bluetooth.BluetoothGatt;

import java.util.Locale;
import java.util.UUID;

/**
 * Text forms of the GATT objects in the health devices' log lines.
 */
public class CharacteristicQueues {
    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    /**
     * A UUID on the Bluetooth base UUID as its 16-bit number (for example "2A19"), any other in
     * full.
     */
    public static String toUuidString(UUID uuid) {
        if (uuid == null) {
            return "null";
        }
        String text = uuid.toString();
        if (text.startsWith("0000") && text.endsWith(BASE_UUID_SUFFIX)) {
            return text.substring(4, 8).toUpperCase(Locale.US);
        }
        return text;
    }

    /**
     * The connection object and the address of its device.
     */
    public static String gattToString(BluetoothGatt gatt) {
        if (gatt == null) {
            return "null";
        }
        String address = gatt.getDevice() == null ? null : gatt.getDevice().getAddress();
        return "BluetoothGatt@" + Integer.toHexString(System.identityHashCode(gatt)) + "[" + address + "]";
    }
}
