package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Message 50 from the device about a firmware push (it also comes unasked, after the device took
 * new firmware): the push's uid at byte 3 and the device's
 * result at byte 7 (0: no error; 2 version, 3 flash write, 4 file too large, 5 write count,
 * 6 U-disk mode, 7 recording, 8 space low).
 */
public class FotaResult extends BleResponse {
    public final long uid;
    public final int result;

    public FotaResult(byte[] value) {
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
        return "FotaResult{uid=" + uid + ", result=" + result + "}";
    }
}
