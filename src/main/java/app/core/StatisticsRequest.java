package app.core;

/**
 * Command 4, the head alone: asks the recorder whether it holds statistics to upload (the link's
 * time sync step); it answers with StatisticsRsp.
 */
public class StatisticsRequest extends PacketHeader {
    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 4;
    }
}
