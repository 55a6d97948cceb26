package app.core;

import java.io.IOException;

/**
 * Input that media extractors read from: reads advance the read position, peeks advance a
 * separate peek position that starts at the read position. Positions and lengths are in bytes.
 */
public interface ExtractorInput {
    /**
     * Returns false if the end of input comes before the first byte and allowEndOfInput is set.
     */
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException;

    void readFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

    void skipFully(int length) throws IOException, InterruptedException;

    /**
     * Returns false if the end of input comes before the first byte and allowEndOfInput is set.
     */
    boolean tryPeekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException;

    void peekFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

    void advancePeekPosition(int length) throws IOException, InterruptedException;

    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    /**
     * Returns the total length, or -1 if unknown.
     */
    long getLength();
}
