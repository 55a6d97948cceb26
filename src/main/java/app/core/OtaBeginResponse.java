package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Reply 52 to a push's begin request: the push's uid at byte 3, then the range of the file the
 * device wants, start at byte 7 and end at byte 11 (an end of 0: up to the end of the file).
 */
public class OtaBeginResponse extends BleResponse {
    public final long uid;
    public final long start;
    public final long end;

    public OtaBeginResponse(byte[] value) {
        super(value);
        uid = TntBleCommUtils.getInstance().readInt(value, 3);
        start = TntBleCommUtils.getInstance().readUInt32(value, 7);
        end = TntBleCommUtils.getInstance().readUInt32(value, 11);
    }

    public long getUid() {
        return uid;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return "OtaBeginRsp{uid=" + uid + ", start=" + start + ", end=" + end + "}";
    }
}
