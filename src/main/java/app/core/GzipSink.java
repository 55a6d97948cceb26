package app.core;

import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okio.Buffer;
import okio.BufferedSink;
import okio.DeflaterSink;
import okio.Okio;
import okio.Segment;
import okio.Sink;
import okio.Timeout;
import okio.Util;

/**
 * Compresses and writes a byte stream in GZIP format.
 */
public final class GzipSink implements Sink {
    /**
     * The deflater used to compress the body.
     */
    public final Deflater deflater;

    /** The deflater wrapper that actually writes gzipped bytes. */
    public final DeflaterSink deflaterSink;

    /** The destination for writing gzipped bytes. */
    public final BufferedSink sink;

    /** True once {@link #close()} has run. */
    public boolean closed;

    /** The CRC of all uncompressed bytes. */
    public final CRC32 crc = new CRC32();

    public GzipSink(Sink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("sink == null");
        }
        this.deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true /* No wrap */);
        this.sink = Okio.buffer(sink);
        this.deflaterSink = new DeflaterSink(this.sink, deflater);

        writeHeader();
    }

    public final void updateCrc(Buffer buffer, long byteCount) {
        Segment head = buffer.head;
        while (byteCount > 0) {
            int segmentLength = (int) Math.min(byteCount, head.limit - head.pos);
            crc.update(head.data, head.pos, segmentLength);
            byteCount -= segmentLength;
            head = head.next;
        }
    }

    @Override
    public void close() throws IOException {
        if (closed) return;

        // Emit deflated data to the underlying sink. If this fails, we still need
        // to close the deflater and the sink; otherwise we risk leaking resources.
        Throwable thrown = null;
        try {
            deflaterSink.finishDeflate();
            writeFooter();
        } catch (Throwable e) {
            thrown = e;
        }

        try {
            deflater.end();
        } catch (Throwable e) {
            if (thrown == null) thrown = e;
        }

        try {
            sink.close();
        } catch (Throwable e) {
            if (thrown == null) thrown = e;
        }
        closed = true;

        if (thrown != null) Util.sneakyRethrow(thrown);
    }

    public final void writeFooter() throws IOException {
        sink.writeIntLe((int) crc.getValue()); // CRC of original data.
        sink.writeIntLe((int) deflater.getBytesRead());
    }

    @Override
    public void flush() throws IOException {
        deflaterSink.flush();
    }

    public final void writeHeader() {
        Buffer buffer = sink.buffer();
        buffer.writeShort(0x1f8b); // Two byte ID.
        buffer.writeByte(0x08); // Compression method (CM).
        buffer.writeByte(0x00); // Flags (FLG).
        buffer.writeInt(0x00); // Modification time (MTIME).
        buffer.writeByte(0x00); // Extra flags (XFL).
        buffer.writeByte(0x00); // Operating system (OS).
    }

    @Override
    public Timeout timeout() {
        return sink.timeout();
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        if (byteCount == 0) return;

        updateCrc(source, byteCount);
        deflaterSink.write(source, byteCount);
    }
}
