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
        byte[] temp1 = buildHead();
        // An empty header is returned as is, without appending the three values.
        if (temp1.length <= 0) {
            return temp1;
        }
        byte[] temp2 = TntBleCommUtils.getInstance().uint32ToBytes(valueA);
        byte[] temp3 = TntBleCommUtils.getInstance().uint32ToBytes(valueB);
        byte[] temp4 = TntBleCommUtils.getInstance().uint32ToBytes(valueC);
        return joinArrays(temp1, temp2, temp3, temp4);
    }

    @Override public int getPayloadLength() {
        // Fixed payload length for this command, the same whatever the field values.
        return 28;
    }
}
