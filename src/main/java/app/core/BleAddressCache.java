package app.core;

import android.bluetooth.BluetoothDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The GATT device of each earbud BLE address while its link is up (filled by PairController). */
public class BleAddressCache {

    private static final Map<String, BluetoothDevice> DEVICES = new ConcurrentHashMap<>();

    public static Map<String, BluetoothDevice> getDeviceMap() {
        return DEVICES;
    }
}
