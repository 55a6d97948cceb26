/*
 * Gives empty bodies for the four device reports (link state, device info, sport mode and
 * packets), so a listener registers once and overrides only the ones it uses; the reports it does
 * not override are dropped.
 */
package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * A DeviceDataListener that ignores every report; subclasses take the ones they need.
 */
public class BleDataCallback implements DeviceDataListener {
    @Override
    public void onConnectStateChanged(DeviceConnectState state, String macAddress) {
    }

    @Override
    public void onDeviceInfoUpdated(LsDeviceInfo deviceInfo) {
    }

    @Override
    public void onSportModeStatusChanged(String macAddress, SportsModeData data) {
    }

    @Override
    public void onPacketReceived(Object data, PacketProfile profile, String macAddress) {
    }
}
