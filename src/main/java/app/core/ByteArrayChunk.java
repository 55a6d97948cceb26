package app.core;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.Arrays;

public abstract class ByteArrayChunk extends LoadableChunk {
    public volatile boolean cancelled;
    public byte[] dataBuffer;

    public ByteArrayChunk(ChunkDataSource dataSource, DataRequest dataRequest, int i2, Format format, int i3, Object obj, byte[] bArr) {
        super(dataSource, dataRequest, i2, format, i3, obj, -9223372036854775807L, -9223372036854775807L);
        this.dataBuffer = bArr;
    }

    /**
     * Grows by 16384 bytes whenever less than 16384 remain past the offset, so each read fits.
     * Example: length 16384 at offset 100 becomes 32768.
     */
    public final void ensureCapacity(int i2) {
        byte[] bArr = this.dataBuffer;
        if (bArr == null) {
            this.dataBuffer = new byte[16384];
        } else if (bArr.length < i2 + 16384) {
            this.dataBuffer = Arrays.copyOf(bArr, bArr.length + 16384);
        }
    }

    @Override
    public final void load() throws IOException, InterruptedException {
        try {
            dataSource.open(dataRequest);
            int read = 0;
            int i2 = 0;
            // Stops at end of input (-1) or on cancellation. A cancelled load never calls consume.
            while (read != -1 && !this.cancelled) {
                ensureCapacity(i2);
                read = dataSource.read(this.dataBuffer, i2, 16384);
                if (read != -1) {
                    i2 += read;
                }
            }
            if (!this.cancelled) {
                consume(this.dataBuffer, i2);
            }
        } finally {
            // The source is closed even if reading throws or the load is cancelled.
            ObjectUtils.closeQuietly(dataSource);
        }
    }

    @Override
    public final void cancelLoad() {
        this.cancelled = true;
    }

    public abstract void consume(byte[] bArr, int i2) throws IOException;

    public byte[] getDataBuffer() {
        return this.dataBuffer;
    }
}
