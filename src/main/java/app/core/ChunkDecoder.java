/*
 * Reassembles length-prefixed chunks that may be split across input packets and hands each
 * complete chunk to a SectionPayloadReader. decode honours a pointer byte at each payload-unit
 * start. It copies a 3-byte header into buffer and takes the chunk length from 12 header bits. It
 * then fills buffer up to that length, checks an optional CRC and passes the result to sink. The
 * fields state, chunkSize and hasCrc carry progress between decode calls, so one chunk can span
 * several packets. After start or finish, input is ignored until the next packet flagged as a unit
 * start.
 */
package app.core;

public final class ChunkDecoder implements StreamSink {

    public final SectionPayloadReader sink;

    public final ParsableByteArray buffer;

    /**
     * While true, input is dropped until a packet flagged as a unit start arrives. It is set by
     * start, finish, a 0xFF header byte or a failed CRC.
     */
    public boolean finished;

    /**
     * Count of bytes of the current chunk already copied into buffer; 0 means the next byte should
     * begin a header.
     */
    public int state;

    public boolean hasCrc;

    /**
     * Full chunk length in bytes, including the 3 header bytes and any trailing CRC.
     */
    public int chunkSize;

    public ChunkDecoder(SectionPayloadReader sink) {
        this.sink = sink;
        // The initial capacity only needs to fit the 3-byte header; the buffer grows once a header
        // announces a longer chunk.
        buffer = new ParsableByteArray(32);
    }

    @Override
    public void start(PcrTimestampTracker timestamp_adjuster, Extractor extractor, StreamSinkHandle extractor_output) {
        sink.start(timestamp_adjuster, extractor, extractor_output);
        finished = true;
    }

    @Override
    public void finish() {
        finished = true;
    }

    @Override
    public void decode(ParsableByteArray data, int flags) {
        // bit 0 of flags marks the start of a payload unit
        boolean payload_unit_start_indicator = (flags & 1) != 0;
        int next_chunk_start_position = -1;
        if (payload_unit_start_indicator) {
            int pointer_field = data.readUnsignedByte();
            // The pointer counts the bytes after itself before the next chunk begins, e.g.
            // position 5 after reading a pointer of 2 gives 7.
            next_chunk_start_position = data.getPosition() + pointer_field;
        }
        if (finished) {
            if (payload_unit_start_indicator) {
                finished = false;
                // Jumps past the tail of a chunk whose start was never seen, so syncing begins at
                // a fresh header.
                data.setPosition(next_chunk_start_position);
                state = STATE_FINDING_HEADER;
            } else {
                return;
            }
        }

        while (data.bytesLeft() > 0) {
            if (state < CHUNK_HEADER_LENGTH) {
                if (state == STATE_FINDING_HEADER) {
                    int local_pointer_field = data.readUnsignedByte();
                    // Only peeks at the byte: stepping back lets the header copy below read it
                    // again.
                    data.setPosition(data.getPosition() - 1);
                    // A 0xFF where a header should start stops this packet and waits for the next
                    // unit start.
                    if (local_pointer_field == 0xFF) {
                        finished = true;
                        return;
                    }
                }
                // A header can be split across packets, so only the bytes still missing are copied
                // now.
                int read_bytes = Math.min(data.bytesLeft(), CHUNK_HEADER_LENGTH - state);
                data.readBytes(buffer.data, state, read_bytes);
                state += read_bytes;
                if (state == CHUNK_HEADER_LENGTH) {
                    buffer.reset(3);
                    buffer.skipBytes(1);
                    int chunk_info = buffer.readUnsignedByte();
                    int chunk_part_info = buffer.readUnsignedByte();
                    hasCrc = (chunk_info & 0x80) != 0;
                    // Example: chunk_info 0x81 and chunk_part_info 0x20 give hasCrc true and
                    // chunkSize 3 + (0x1 << 8 | 0x20) = 3 + 288 = 291.
                    chunkSize = 3 + ((chunk_info & 0x0F) << 8 | chunk_part_info);
                    if (buffer.capacity() < chunkSize) {
                        byte[] data_bytes = buffer.data;
                        // New size is at least chunkSize, at least double the old array, and at
                        // most 4098. The three saved header bytes are copied into buffer.data, so
                        // the CRC below still covers them.
                        buffer.reset(Math.min(MAX_SECTION_LENGTH, Math.max(chunkSize, data_bytes.length * 2)));
                        System.arraycopy(data_bytes, 0, buffer.data, 0, 3);
                    }
                }
                continue;
            }

            int to_read = Math.min(data.bytesLeft(), chunkSize - state);
            data.readBytes(buffer.data, state, to_read);
            state += to_read;
            if (state == chunkSize) {
                if (hasCrc) {
                    // With an initial value of -1, the CRC over the chunk plus its four trailing
                    // CRC bytes comes to 0 when the chunk is intact. Any other value drops input
                    // until the next unit start.
                    if (ObjectUtils.crc32(buffer.data, 0, chunkSize, -1) != 0) {
                        finished = true;
                        return;
                    }
                    // The limit leaves out the 4 CRC bytes, so sink sees only header and body.
                    buffer.reset(chunkSize - 4);
                } else {
                    buffer.reset(chunkSize);
                }
                sink.consume(buffer);
                // Resetting to 0 lets the loop parse another chunk from the same packet.
                state = STATE_FINDING_HEADER;
            }
        }
    }

    private static final int STATE_FINDING_HEADER = 0;

    private static final int CHUNK_HEADER_LENGTH = 3;

    /**
     * 3 header bytes plus the largest 12-bit length, 0xFFF = 4095.
     */
    private static final int MAX_SECTION_LENGTH = 4098;

}
