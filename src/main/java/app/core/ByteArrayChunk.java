/*
 * Loads a whole data request into a growing byte array and hands the filled bytes to a subclass
 * through consume. load opens the source and reads up to 16384 bytes at a time until end of input
 * or cancellation, and closes the source in all cases.
 */
package app.core;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.Arrays;

public abstract class ByteArrayChunk extends LoadableChunk {
    public volatile boolean cancelled;
    public byte[] dataBuffer;

    public ByteArrayChunk(ChunkDataSource dataSource, DataRequest dataRequest, int type, Format format, int trackSelectionReason, Object trackSelectionData, byte[] data) {
        super(dataSource, dataRequest, type, format, trackSelectionReason, trackSelectionData, C.TIME_UNSET, C.TIME_UNSET);
        this.dataBuffer = data;
    }

    /**
     * Keeps at least 16384 free bytes past limit so the next read fits. A null buffer becomes
     * 16384 bytes. A 16384-byte buffer with limit 10000 grows to 32768, because 16384 < 26384.
     */
    public final void ensureCapacity(int limit) {
        byte[] buffer = this.dataBuffer;
        if (buffer == null) {
            this.dataBuffer = new byte[16384];
        } else if (buffer.length < limit + 16384) {
            this.dataBuffer = Arrays.copyOf(buffer, buffer.length + 16384);
        }
    }

    @Override
    public final void load() throws IOException, InterruptedException {
        try {
            dataSource.open(dataRequest);
            int read = 0;
            int limit = 0;
            while (read != -1 && !this.cancelled) {
                ensureCapacity(limit);
                read = dataSource.read(this.dataBuffer, limit, 16384);
                if (read != -1) {
                    limit += read;
                }
            }
            // After cancellation consume is skipped. The buffer may be longer than limit, so only
            // its first limit bytes are data.
            if (!this.cancelled) {
                consume(this.dataBuffer, limit);
            }
        } finally {
            ObjectUtils.closeQuietly(dataSource);
        }
    }

    @Override
    public final void cancelLoad() {
        this.cancelled = true;
    }

    public abstract void consume(byte[] data, int limit) throws IOException;

    public byte[] getDataBuffer() {
        return this.dataBuffer;
    }
}
