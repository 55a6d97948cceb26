package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Command 51: ends a firmware push. After the head come the push's uid and the status: 0 when the
 * whole range was sent, 1 when the push stopped (cancel, lost link, failed writes), 255 when the
 * range the device asked for was not valid. The device answers on 51 (OtaFinishResponse).
 */
public class OtaFinishRequest extends PacketHeader {
    public final long uid;
    public final int status;

    public OtaFinishRequest(long uid, int status) {
        this.uid = uid;
        this.status = status;
    }

    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 51;
    }

    @Override
    public byte[] pack() {
        byte[] head = buildHead();
        if (head.length <= 0) {
            return head;
        }
        byte[] fields = new byte[5];
        int offset = TntBleCommUtils.getInstance().writeUInt32(fields, 0, uid);
        TntBleCommUtils.getInstance().writeUInt8(fields, offset, status);
        return joinArrays(head, fields);
    }

    public byte[] toBytes() {
        return pack();
    }
}
