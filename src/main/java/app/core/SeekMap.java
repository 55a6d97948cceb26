package app.core;

/**
 * Maps a time in a media stream to the byte positions to seek to (ExoPlayer's SeekMap under the
 * name the code uses).
 */
public interface SeekMap {

    /** The one or two seek points nearest a time: first at or before it, second after it. */
    final class SeekPoints {

        public final SeekPoint first;
        public final SeekPoint second;

        public SeekPoints(SeekPoint point) {
            this(point, point);
        }

        public SeekPoints(SeekPoint first, SeekPoint second) {
            this.first = first;
            this.second = second;
        }
    }

    /** A stream that can only be read from its start. */
    final class Unseekable implements SeekMap {

        private final long durationUs;

        public Unseekable(long durationUs) {
            this.durationUs = durationUs;
        }

        @Override
        public boolean isSeekable() {
            return false;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }

        @Override
        public SeekPoints getSeekPoints(long timeUs) {
            return new SeekPoints(new SeekPoint(0, 0));
        }
    }

    boolean isSeekable();

    long getDurationUs();

    SeekPoints getSeekPoints(long timeUs);
}
