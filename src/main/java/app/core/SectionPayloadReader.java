package app.core;

/**
 * Takes the whole sections that a ChunkDecoder reassembles (ExoPlayer's SectionPayloadReader).
 */
public interface SectionPayloadReader {

    void start(PcrTimestampTracker timestampAdjuster, Extractor extractor,
            StreamSink.StreamSinkHandle idGenerator);

    /** One section, from position 0 to the limit, without its CRC. */
    void consume(ParsableByteArray sectionData);
}
