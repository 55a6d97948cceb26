package app.core;

/**
 * The band's stored settings (table device_info, one row per MAC address).
 */
public interface DeviceInfoStore {

    /** The row of this band, read once; null while the band has no row. */
    rx.Observable<DeviceInfoResult> queryDevice(String macAddress);

    /** The row of this band, read again each time a row changes; null while the band has no row. */
    rx.Observable<DeviceInfoResult> observeDevice(String macAddress);

    /** The row of this band as it is now, or null. */
    DeviceInfoResult findDevice(String macAddress);

    /** Stores the row, replacing any row of the same band. */
    void insertDeviceInfo(DeviceInfoResult deviceInfo);

    /** Changes the stored row with the same id. */
    void updateDeviceInfo(DeviceInfoResult deviceInfo);

    void deleteDevice(String macAddress);
}
