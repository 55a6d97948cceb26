/*
 * Wraps an array of byte arrays and turns them into one BytePacket for sending.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class PacketSource implements PacketSourceContract {

    public byte[][] packets;

    public PacketSource(byte[][] packets) {
        this.packets = packets;
    }

    /**
     * 将非空的 byte[] 数据放入同一个数据包
     *
     * @return packets
     */
    @Override
    public List<BytePacket> toPackets() {
        // A null array gives null, not an empty list.
        if (packets == null) {
            return null;
        }
        List<BytePacket> datas = new ArrayList<BytePacket>();
        BytePacket packet = new BytePacket();
        packet.setType((byte) 0);
        packet.setFlags((byte) -92);
        // Null entries are skipped; for example, {a, null, b} gives one packet with chunks a and
        // b. With no non-null entries, the list still holds one packet that has no chunks.
        for (byte[] bytes : packets) {
            if (bytes != null) {
                packet.addChunk(bytes);
            }
        }
        datas.add(packet);

        return datas;
    }
}
