package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * Finds the band through the BLE link's search.
 */
public class DefaultDeviceFinder implements DeviceFinder {
    @Override
    public LsDeviceInfo find(String macAddress) {
        return BleState.getInstance().search(macAddress);
    }
}
