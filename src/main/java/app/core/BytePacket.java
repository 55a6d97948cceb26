/*
 * Holds a packet's type byte, its flags byte and an ordered list of byte-array chunks appended by
 * addChunk.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class BytePacket {

    public byte type;
    public byte flags;
    public List<byte[]> chunks = new ArrayList<>();

    public void addChunk(byte[] chunk) {
        this.chunks.add(chunk);
    }

    public byte getType() {
        return this.type;
    }

    public byte[][] getChunks() {
        // Builds a new outer array on each call; the chunk arrays inside it are the same objects
        // that were added, not copies.
        return this.chunks.toArray(new byte[0][]);
    }

    public byte getFlags() {
        return this.flags;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }
}
