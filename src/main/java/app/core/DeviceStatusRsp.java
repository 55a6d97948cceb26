package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Message 3 from the recorder: byte 3 tells whether it is bound to this phone (1), bytes 4-5 hold
 * what it is doing (4099 while it records).
 */
public class DeviceStatusRsp extends BleResponse {
    public final int status;
    public final long deviceState;

    public DeviceStatusRsp(byte[] value) {
        super(value);
        status = TntBleCommUtils.getInstance().readUInt8(value, 3);
        deviceState = TntBleCommUtils.getInstance().readUInt16(value, 4);
    }

    /** Whether the recorder is bound to this phone. */
    public boolean getStatus() {
        return status == 1;
    }

    public long getDeviceState() {
        return deviceState;
    }

    @Override
    public String toString() {
        return "DeviceStatusRsp{status=" + status + ", deviceState=" + deviceState + "}";
    }
}
