package app.core;

import java.io.IOException;

/**
 * A stream of samples of one track that a media period hands out (ExoPlayer's SampleStream under
 * the name the code uses).
 */
public interface SampleStream {

    /** Whether a sample or the end of the stream can be read now. */
    boolean isReady();

    /** Throws the error that keeps the stream from loading, if there is one. */
    void maybeThrowError() throws IOException;

    /** Skips the samples before positionUs; returns how many were skipped. */
    int skipData(long positionUs);
}
