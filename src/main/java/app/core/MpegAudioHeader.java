package app.core;

/**
 * The fields of one MPEG audio frame header that the code reads (ExoPlayer's MpegAudioHeader under
 * the name the code uses).
 */
public final class MpegAudioHeader {

    /** The size of the frame in bytes, header included. */
    public int frameSize;
    public int sampleRate;
}
