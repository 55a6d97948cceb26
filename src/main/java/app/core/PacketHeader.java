/*
 * Base for packets that start with a head built from the subclass's head type. Type 1 gives 3
 * bytes (the type, then a 16-bit payload length), types 2 and 3 give 5 bytes (the type, then a
 * 32-bit field filled with -1L), and any other type gives an empty head. pack returns only that
 * head, and joinArrays concatenates it with other parts.
 */
package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

public abstract class PacketHeader {
    public String tag = getClass().getSimpleName();

    public abstract int getHeadType();

    public abstract int getPayloadLength();

    public byte[] pack() {
        return buildHead();
    }

    public byte[] joinArrays(byte[]... arrays) {
        return HashUtils.concat(arrays);
    }

    /** The message type of a message on the recorder's Wi-Fi channel (bytes 4-5 of its head). */
    public static int readCommand(byte[] data) {
        return TntBleCommUtils.getInstance().readUInt16(data, 4);
    }

    public byte[] buildHead() {
        byte[] head = new byte[0];
        try {
            int headType = getHeadType();
            if (headType != 1) {
                if (headType == 2 || headType == 3) {
                    head = new byte[5];
                    // writeUInt8 returns the offset just past the type byte, where the next field
                    // is written.
                    int offset = TntBleCommUtils.getInstance().writeUInt8(head, 0, getHeadType());
                    TntBleCommUtils.getInstance().writeUInt32(head, offset, -1L);
                }
            } else {
                head = new byte[3];
                int offset = TntBleCommUtils.getInstance().writeUInt8(head, 0, getHeadType());
                TntBleCommUtils.getInstance().writeUInt16(head, offset, getPayloadLength());
            }
        } catch (Exception e) {
            // Errors are logged and the head built so far is returned instead of an exception.
            Logger2.logException(this.tag + "- packHead : ", e);
        }
        return head;
    }
}
