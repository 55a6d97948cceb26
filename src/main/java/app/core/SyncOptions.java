package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;

/**
 * The band's stored settings and readings (table device_info) as the sync side reads and writes
 * them, one row per MAC address.
 */
public interface SyncOptions {
    DeviceInfoResult getDeviceInfo(String macAddress);

    void insertOrUpdateInfo(LsDeviceInfo deviceInfo);

    void updateMeasureData(String macAddress, PedometerData data);

    void deleteDevice(String macAddress);
}
