package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Reply 30 to the request that stops a recording's pull: the status at byte 3 (0: stopped).
 */
public class SyncFileStopRsp extends BleResponse {
    public final int status;

    public SyncFileStopRsp(byte[] value) {
        super(value);
        status = TntBleCommUtils.getInstance().readUInt8(value, 3);
    }

    @Override
    public String toString() {
        return "SyncFileStopRsp{status=" + status + "}";
    }
}
