package app.core;

/**
 * A seek map of an MP3 stream that also maps positions back to times (ExoPlayer's
 * Mp3Extractor.Seeker under the name the code uses).
 */
public interface Seeker extends SeekMap {

    /** The time of the audio at a byte position. */
    long getTimeUs(long position);

    /** The position just past the last frame, or -1 if not known. */
    long getEndPosition();
}
