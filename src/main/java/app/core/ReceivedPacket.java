package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * A packet a device sent: the device, the packet's hex text and, for a workout, its kind of sport.
 */
public class ReceivedPacket {
    public final LsDeviceInfo deviceInfo;
    public final Object data;
    public final PedometerSportsType sportsType;

    public ReceivedPacket(LsDeviceInfo deviceInfo, Object data, PedometerSportsType sportsType) {
        this.deviceInfo = deviceInfo;
        this.data = data;
        this.sportsType = sportsType;
    }

    public LsDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public Object getData() {
        return data;
    }

    public PedometerSportsType getSportsType() {
        return sportsType;
    }
}
