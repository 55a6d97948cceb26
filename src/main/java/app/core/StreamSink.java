package app.core;

/**
 * Reads the payloads of a transport stream's packets (ExoPlayer's TsPayloadReader under the name
 * the code uses), with the id generator of the tracks it makes and the DVB subtitle description.
 */
public interface StreamSink {

    /** Hands out track ids from firstTrackId in steps of trackIdIncrement (TrackIdGenerator). */
    final class StreamSinkHandle {

        private final int firstTrackId;
        private final int trackIdIncrement;
        private int trackId = Integer.MIN_VALUE;

        public StreamSinkHandle(int firstTrackId, int trackIdIncrement) {
            this.firstTrackId = firstTrackId;
            this.trackIdIncrement = trackIdIncrement;
        }

        /** Moves to the next id; the first call gives firstTrackId. */
        public void generateNewId() {
            trackId = trackId == Integer.MIN_VALUE ? firstTrackId : trackId + trackIdIncrement;
        }

        public int getTrackId() {
            checkGenerated();
            return trackId;
        }

        /** The id as a format id. */
        public String getFormatId() {
            checkGenerated();
            return String.valueOf(trackId);
        }

        private void checkGenerated() {
            if (trackId == Integer.MIN_VALUE) {
                throw new IllegalStateException("generateNewId() must be called first");
            }
        }
    }

    /** One DVB subtitle service of a stream: its language and its decoder setup bytes. */
    final class SubtitleInfo {

        public final String language;
        public final byte[] initializationData;

        public SubtitleInfo(String language, byte[] initializationData) {
            this.language = language;
            this.initializationData = initializationData;
        }
    }

    void start(PcrTimestampTracker timestampAdjuster, Extractor extractor, StreamSinkHandle idGenerator);

    /** The stream moved (a seek): whatever was half read is dropped. */
    void finish();

    /** Reads one packet's payload; bit 0 of flags marks the start of a payload unit. */
    void decode(ParsableByteArray data, int flags);
}
