/*
 * Base for hashers that consume input in fixed-size chunks. Bytes collect in a little-endian
 * buffer; processFullChunks hands every whole chunk to processChunk and keeps the leftover bytes,
 * and hash passes any final partial chunk to processRemaining before makeHashCode builds the
 * result.
 */
package com.google.common.hash;

import com.google.common.base.Preconditions;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ChunkedHasher extends AbstractHasher {
    public final ByteBuffer buffer;
    public final int bufferSize;
    public final int chunkSize;

    public abstract HashCode makeHashCode();

    public abstract void processChunk(ByteBuffer byteBuffer);

    public abstract void processRemaining(ByteBuffer byteBuffer);

    public ChunkedHasher(int chunkSize) {
        this(chunkSize, chunkSize);
    }

    public ChunkedHasher(int chunkSize, int bufferSize) {
        // bufferSize must be a multiple of chunkSize, for example 16 with 8, so a full buffer
        // divides into whole chunks.
        Preconditions.checkArgument(bufferSize % chunkSize == 0);
        this.buffer = ByteBuffer.allocate(bufferSize + 7).order(ByteOrder.LITTLE_ENDIAN);
        this.bufferSize = bufferSize;
        this.chunkSize = chunkSize;
    }

    public final void processFullChunks() {
        ((Buffer) this.buffer).flip();
        // processChunk must advance the buffer position, or this loop never ends; compact then
        // moves the leftover bytes to the front so more input can be written.
        while (this.buffer.remaining() >= this.chunkSize) {
            processChunk(this.buffer);
        }
        this.buffer.compact();
    }

    @Override
    public final HashCode hash() {
        processFullChunks();
        ((Buffer) this.buffer).flip();
        // The position is moved to the limit, so the remaining bytes count as consumed even if
        // processRemaining did not read all of them.
        if (this.buffer.remaining() > 0) {
            processRemaining(this.buffer);
            ((Buffer) this.buffer).position(this.buffer.limit());
        }
        return makeHashCode();
    }
}
