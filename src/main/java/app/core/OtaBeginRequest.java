package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Command 52: starts a firmware push. After the head come the push's uid, the file's size and CRC,
 * then the product id and the firmware version, each padded with '0' to 16 characters. The device
 * answers on 52 with the range it wants (OtaBeginResponse), or on 50 when it refuses.
 */
public class OtaBeginRequest extends PacketHeader {
    private static final int TEXT_LENGTH = 16;

    public final long uid;
    public final String productId;
    public final String firmwareVersion;
    public final long fileSize;
    public final int crc;

    public OtaBeginRequest(long uid, String productId, String firmwareVersion, long fileSize, int crc) {
        this.uid = uid;
        this.productId = productId;
        this.firmwareVersion = firmwareVersion;
        this.fileSize = fileSize;
        this.crc = crc;
    }

    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 52;
    }

    @Override
    public byte[] pack() {
        byte[] head = buildHead();
        if (head.length <= 0) {
            return head;
        }
        byte[] fields = new byte[12];
        int offset = TntBleCommUtils.getInstance().writeUInt32(fields, 0, uid);
        offset = TntBleCommUtils.getInstance().writeUInt32(fields, offset, fileSize);
        TntBleCommUtils.getInstance().writeUInt32(fields, offset, crc);
        return joinArrays(head, fields, padded(productId), padded(firmwareVersion));
    }

    public byte[] toBytes() {
        return pack();
    }

    private static byte[] padded(String text) {
        StringBuilder builder = new StringBuilder(text == null ? "" : text);
        while (builder.length() < TEXT_LENGTH) {
            builder.append('0');
        }
        return builder.substring(0, TEXT_LENGTH).getBytes();
    }
}
