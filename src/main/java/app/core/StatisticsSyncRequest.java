package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Command 61: asks the recorder for one of its statistics records by id; after the head comes the
 * id as uint32.
 */
public class StatisticsSyncRequest extends PacketHeader {
    public final int statisticsId;

    public StatisticsSyncRequest(int statisticsId) {
        this.statisticsId = statisticsId;
    }

    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 61;
    }

    @Override
    public byte[] pack() {
        byte[] head = buildHead();
        if (head.length <= 0) {
            return head;
        }
        return joinArrays(head, TntBleCommUtils.getInstance().uint32ToBytes(statisticsId));
    }
}
