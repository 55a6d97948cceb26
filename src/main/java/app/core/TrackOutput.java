package app.core;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

/**
 * Receives one track's format, sample bytes and sample metadata from an extractor (ExoPlayer's
 * TrackOutput under the name the code uses).
 */
public interface TrackOutput {

    /** The key data of encrypted samples. */
    final class CryptoData {
    }

    void format(Format format);

    /**
     * Appends up to length bytes read from the input to the current sample. Returns the number
     * appended, or -1 at the end of the input if allowEndOfInput.
     */
    int sampleData(ExtractorInput input, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException;

    /** Appends the next length bytes of data to the current sample. */
    void sampleData(ParsableByteArray data, int length);

    /**
     * Ends a sample: its time, flags, size, and how many bytes were appended after it (offset).
     */
    void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData);
}
