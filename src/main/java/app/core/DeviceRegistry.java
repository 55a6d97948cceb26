package app.core;

import com.torsazo.ticpod.ble.fastble.data.BleDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * The earbuds this phone holds: those connected over BLE, by address, and the fast-pair host that
 * is running (set by the earbud pair service while it lives).
 */
public class DeviceRegistry {
    public static final DeviceRegistry INSTANCE = new DeviceRegistry();

    private volatile FastPairHost fastPairHost;

    public Map<String, BleDevice> getConnectedDevices() {
        Map<String, BleDevice> devices = new HashMap<>();
        for (BleDevice device : BleConnectionManager.getInstance().getConnectedDevices()) {
            devices.put(device.getAddress(), device);
        }
        return devices;
    }

    public FastPairHost getFastPairHost() {
        return fastPairHost;
    }

    public void setFastPairHost(FastPairHost host) {
        fastPairHost = host;
    }
}
