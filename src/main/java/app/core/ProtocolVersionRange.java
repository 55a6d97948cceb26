/*
 * Packet header of head type 1 whose payload length is 6.
 */
package app.core;

public class ProtocolVersionRange extends PacketHeader {
    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 6;
    }
}
