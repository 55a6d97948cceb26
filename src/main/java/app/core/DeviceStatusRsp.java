package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Message 3 from the recorder: its state, byte 3 telling whether it is bound to this phone (1).
 */
public class DeviceStatusRsp extends BleResponse {
    public final int status;

    public DeviceStatusRsp(byte[] value) {
        super(value);
        status = TntBleCommUtils.getInstance().readUInt8(value, 3);
    }

    /** Whether the recorder is bound to this phone. */
    public boolean getStatus() {
        return status == 1;
    }

    @Override
    public String toString() {
        return "DeviceStatusRsp{status=" + status + "}";
    }
}
