/*
 * Stand-in for ExoPlayer 2.8's AudioProcessor (ExoPlayer is not served at that version): a step
 * that takes PCM audio in and hands processed audio out. Only the members the code uses.
 */
package com.google.android.exoplayer2.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface AudioProcessor {

    /** An empty buffer: no output. */
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    boolean isActive();

    int getOutputChannelCount();

    int getOutputEncoding();

    int getOutputSampleRateHz();

    /** No more input follows; what is buffered is still output. */
    void queueEndOfStream();

    /** The output so far; the processor hands each output once. */
    ByteBuffer getOutput();

    /** Whether the input has ended and all output was taken. */
    boolean isEnded();

    /** Drops buffered data, keeping the configuration. */
    void flush();

    /** Drops buffered data and the configuration. */
    void reset();
}
