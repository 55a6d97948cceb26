package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * What the band's BLE link reports: connection changes, the band's own description, its sport
 * mode and each data packet it sends.
 */
public interface DeviceDataListener {
    void onConnectStateChanged(DeviceConnectState state, String macAddress);

    void onDeviceInfoUpdated(LsDeviceInfo deviceInfo);

    void onSportModeStatusChanged(String macAddress, SportsModeData data);

    void onPacketReceived(Object data, PacketProfile profile, String macAddress);
}
