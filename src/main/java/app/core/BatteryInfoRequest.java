package app.core;

/**
 * Command 9, the head alone: asks the recorder for its battery; it answers with BatteryInfo.
 */
public class BatteryInfoRequest extends PacketHeader {
    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 9;
    }
}
