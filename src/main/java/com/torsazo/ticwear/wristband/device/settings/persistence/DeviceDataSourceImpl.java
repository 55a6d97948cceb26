package com.torsazo.ticwear.wristband.device.settings.persistence;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.torsazo.ticwear.wristband.db.AppDataBase;

import app.core.DeviceInfoResult;
import app.core.DeviceInfoStore;
import app.core.SyncOptions;

/**
 * The band's stored settings and readings as the connection side keeps them, in the device_info
 * table of the band's database.
 */
public class DeviceDataSourceImpl implements SyncOptions {
    private static final DeviceDataSourceImpl INSTANCE = new DeviceDataSourceImpl();

    public static DeviceDataSourceImpl getInstance() {
        return INSTANCE;
    }

    private DeviceInfoStore store() {
        return AppDataBase.getInstance().getDeviceInfoDao();
    }

    @Override
    public DeviceInfoResult getDeviceInfo(String macAddress) {
        return store().findDevice(macAddress);
    }

    /** A band seen for the first time gets a row; a known one keeps its settings. */
    @Override
    public void insertOrUpdateInfo(LsDeviceInfo deviceInfo) {
        DeviceInfoResult row = store().findDevice(deviceInfo.getMacAddress());
        if (row == null) {
            row = new DeviceInfoResult();
            row.macAddress = deviceInfo.getMacAddress();
            row.deviceInfo = deviceInfo;
            store().insertDeviceInfo(row);
        } else {
            row.deviceInfo = deviceInfo;
            store().updateDeviceInfo(row);
        }
    }

    @Override
    public void updateMeasureData(String macAddress, PedometerData data) {
        DeviceInfoResult row = store().findDevice(macAddress);
        if (row != null) {
            row.measureData = data;
            store().updateDeviceInfo(row);
        }
    }

    @Override
    public void deleteDevice(String macAddress) {
        store().deleteDevice(macAddress);
    }
}
