/*
 * Builds a command packet: the superclass head followed by three values, each encoded as an
 * unsigned 32-bit integer.
 */
package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

public class TntBleWriteCommand extends PacketHeader {
    public long valueA;
    public long valueB;
    public long valueC;

    public TntBleWriteCommand(long a, long b, long c) {
        valueA = a;
        valueB = b;
        valueC = c;
    }

    @Override public int getHeadType() {
        return 1;
    }

    @Override public byte[] pack() {
        byte[] head = buildHead();
        // An empty head is returned as it is, so no payload is ever sent without a header.
        if (head.length <= 0) {
            return head;
        }
        byte[] bytesA = TntBleCommUtils.getInstance().uint32ToBytes(valueA);
        byte[] bytesB = TntBleCommUtils.getInstance().uint32ToBytes(valueB);
        byte[] bytesC = TntBleCommUtils.getInstance().uint32ToBytes(valueC);
        return joinArrays(head, bytesA, bytesB, bytesC);
    }

    @Override public int getPayloadLength() {
        return 28;
    }
}
