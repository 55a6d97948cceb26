package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Command 31: deletes a recording on the recorder; after the head comes the recording's id as
 * uint32. The recorder answers with SyncRecFileDeleteResponse.
 */
public class InfoRequest extends PacketHeader {
    public final long code;

    public InfoRequest(long code) {
        this.code = code;
    }

    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 31;
    }

    @Override
    public byte[] pack() {
        byte[] head = buildHead();
        if (head.length <= 0) {
            return head;
        }
        return joinArrays(head, TntBleCommUtils.getInstance().uint32ToBytes(code));
    }
}
