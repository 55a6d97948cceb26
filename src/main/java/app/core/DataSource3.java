package app.core;

import java.io.IOException;

/**
 * Splits a media file into tracks (ExoPlayer's Extractor under the name the code uses).
 */
public interface DataSource3 {

    /** Whether the input's start looks like a file this extractor reads. Only peeks. */
    boolean sniff(ExtractorInput input) throws IOException, InterruptedException;

    void init(Extractor output);

    /**
     * Reads some of the input. Returns 0 to be called again, -1 at the end of the input, or 1 when
     * the caller must move the input to seekPosition.position first.
     */
    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException;

    /** The input moves to position, whose time is timeUs. */
    void seek(long position, long timeUs);

    void release();
}
