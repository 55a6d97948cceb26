package app.core;

import com.google.android.exoplayer2.ParserException;

/**
 * Reads one elementary stream out of PES packet payloads (ExoPlayer's ElementaryStreamReader under
 * the name the code uses).
 */
public interface StreamReader {

    /** The stream moved (a seek): whatever was half read is dropped. */
    void seek();

    void createTracks(Extractor output, StreamSink.StreamSinkHandle idGenerator);

    /** A PES packet starts; timeUs is its presentation time. */
    void packetStarted(long timeUs, int flags);

    void consume(ParsableByteArray data) throws ParserException;

    void packetFinished();
}
