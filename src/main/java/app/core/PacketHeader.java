package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

public abstract class PacketHeader {
    public String tag = getClass().getSimpleName();

    public abstract int getHeadType();

    public abstract int getPayloadLength();

    public byte[] pack() {
        return buildHead();
    }

    public byte[] joinArrays(byte[]... bArr) {
        return HashUtils.concat(bArr);
    }

    /** The message type of a message on the recorder's Wi-Fi channel (bytes 4-5 of its head). */
    public static int readCommand(byte[] data) {
        return TntBleCommUtils.getInstance().readUInt16(data, 4);
    }

    public byte[] buildHead() {
        byte[] bArr = new byte[0];
        try {
            int headType = getHeadType();
            if (headType != 1) {
                if (headType == 2 || headType == 3) {
                    bArr = new byte[5];
                    int b = TntBleCommUtils.getInstance().writeUInt8(bArr, 0, getHeadType());
                    TntBleCommUtils.getInstance().writeUInt32(bArr, b, -1L);
                }
            } else {
                bArr = new byte[3];
                int b = TntBleCommUtils.getInstance().writeUInt8(bArr, 0, getHeadType());
                TntBleCommUtils.getInstance().writeUInt16(bArr, b, getPayloadLength());
            }
        } catch (Exception e) {
            Logger2.logException(this.tag + "- packHead : ", e);
        }
        return bArr;
    }
}
