package app.core;

/**
 * Command 2, the head alone: asks the recorder for its serial number; it answers with SsnRsp.
 */
public class HandshakeRequest extends PacketHeader {
    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 2;
    }
}
