package app.core;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the samples written to it (ExoPlayer's SampleQueue under the name the code uses): the
 * latest format, the sample bytes in order, and each sample's time, flags and size.
 */
public final class SampleQueue implements TrackOutput {

    /** One sample: where its bytes start in the queue and its metadata. */
    public static final class SampleInfo {
        public final long timeUs;
        public final int flags;
        public final long offset;
        public final int size;

        SampleInfo(long timeUs, int flags, long offset, int size) {
            this.timeUs = timeUs;
            this.flags = flags;
            this.offset = offset;
            this.size = size;
        }
    }

    public Format format;
    public final List<SampleInfo> samples = new ArrayList<>();
    private byte[] data = new byte[4096];
    private int length;

    @Override
    public void format(Format format) {
        this.format = format;
    }

    @Override
    public int sampleData(ExtractorInput input, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException {
        ensureRoom(length);
        if (!input.readFully(data, this.length, length, allowEndOfInput)) {
            return -1;
        }
        this.length += length;
        return length;
    }

    @Override
    public void sampleData(ParsableByteArray buffer, int length) {
        ensureRoom(length);
        buffer.readBytes(data, this.length, length);
        this.length += length;
    }

    /** The sample ends offset bytes before the end of what was written, and is size bytes long. */
    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
        long start = (long) this.length - offset - size;
        samples.add(new SampleInfo(timeUs, flags, start, size));
    }

    private void ensureRoom(int more) {
        if (length + more > data.length) {
            data = Arrays.copyOf(data, Math.max(length + more, data.length * 2));
        }
    }
}
