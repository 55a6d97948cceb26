package app.core;

/**
 * Command 3, the head alone: asks the recorder for its state (bound, recording); it answers with
 * DeviceStatusRsp.
 */
public class DeviceStateRequest extends PacketHeader {
    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 3;
    }
}
