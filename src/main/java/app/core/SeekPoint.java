package app.core;

/**
 * A place to seek to: a time and the byte position where the media for it starts (ExoPlayer's
 * SeekPoint under the name the code uses).
 */
public final class SeekPoint {

    public final long timeUs;
    public final long position;

    public SeekPoint(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }
}
