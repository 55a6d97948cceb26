package app.core;

import java.util.List;

/**
 * A source of data that is sent as a list of packets.
 */
public interface PacketSourceContract {
    List<BytePacket> toPackets();
}
