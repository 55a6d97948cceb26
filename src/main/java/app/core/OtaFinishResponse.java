package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Reply 51 to a push's finish request: the push's uid at byte 3 and the device's result at byte 7
 * (0: firmware taken; 2: still checking, a further reply follows; other codes fail as on 50).
 */
public class OtaFinishResponse extends BleResponse {
    public final long uid;
    public final int result;

    public OtaFinishResponse(byte[] value) {
        super(value);
        uid = TntBleCommUtils.getInstance().readInt(value, 3);
        result = TntBleCommUtils.getInstance().readUInt8(value, 7);
    }

    public long getUid() {
        return uid;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "OtaFinishRsp{uid=" + uid + ", result=" + result + "}";
    }
}
