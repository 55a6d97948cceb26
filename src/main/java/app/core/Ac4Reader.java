/*
 * Splits a raw AC-4 byte stream into frames and hands each frame to a TrackOutput as one key-frame
 * sample. consume runs a three-state machine: it scans for the two-byte sync word, gathers a
 * 16-byte header, and parses that header with Ac4Headers to learn the frame size and duration. It
 * then copies the rest of the frame. state, bytesRead and prevSync persist between calls, so a
 * frame or a sync word may span several input chunks. createTracks must run before consume, and
 * packetStarted supplies the timestamp that the following frames count up from.
 */
package app.core;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

public final class Ac4Reader implements StreamReader {
    private static final int STATE_FINDING_SYNCWORD = 0;
    private static final int STATE_READING_HEADER = 1;
    private static final int STATE_READING_SAMPLE = 2;

    /**
     * parseHeader reads the header bits through this stream, so it must see the same 16 bytes that
     * readFully writes into headerBuffer.data.
     */
    public final BitStream bitArray;
    public final ParsableByteArray headerBuffer;
    public final String language;

    public TrackOutput trackOutput;

    public String trackId;

    /**
     * Holds one of the STATE_ constants; seek sets it back to the sync search.
     */
    public int state;
    /**
     * Counts bytes of the current frame, including the two sync bytes and the header. It keeps
     * growing from the header state into the sample state, so it is compared against a frameSize
     * that includes the header.
     */
    public int bytesRead;
    /**
     * True when the last byte scanned was 0xAC. It is carried over so that a sync word split
     * across two consume calls is still found.
     */
    public boolean prevSync;
    public boolean hasCrc;

    public int frameSize;
    public long frameDuration;

    /**
     * Holds the last format sent to trackOutput. It survives seek, so an unchanged format is not
     * announced again.
     */
    public Format format;

    /**
     * Holds the timestamp of the next frame; packetStarted sets it and each completed frame
     * advances it by frameDuration.
     */
    public long timeUs;
    public Ac4Reader() {
        this(null);
    }

    public Ac4Reader(String language) {
        bitArray = new BitStream(new byte[16]);
        headerBuffer = new ParsableByteArray(bitArray.buffer);
        state = STATE_FINDING_SYNCWORD;
        bytesRead = 0;
        prevSync = false;
        hasCrc = false;
        this.language = language;
    }

    @Override
    public void seek() {
        // Drops any partial frame; format and timeUs are kept as they are.
        state = STATE_FINDING_SYNCWORD;
        bytesRead = 0;
        prevSync = false;
        hasCrc = false;
    }

    @Override
    public void consume(ParsableByteArray data) {
        // Each state returns after partial progress when input runs out. A completed step switches
        // state, and the next state runs in the same loop.
        while (data.bytesLeft() > 0) {
            switch (state) {
                case STATE_FINDING_SYNCWORD:
                    if (skipToNextSync(data)) {
                        state = STATE_READING_HEADER;
                        // The sync scan has already consumed the two sync bytes, so they are
                        // written back here to make the 16-byte header complete for parsing and
                        // output.
                        headerBuffer.data[0] = (byte) 0xAC;
                        headerBuffer.data[1] = (byte) (hasCrc ? 0x41 : 0x40);
                        bytesRead = 2;
                    }
                    break;
                case STATE_READING_HEADER:
                    if (readFully(data, headerBuffer.data, 16)) {
                        parseHeader();
                        headerBuffer.setPosition(0);
                        // The whole header, sync word included, becomes the start of the sample's
                        // data.
                        trackOutput.sampleData(headerBuffer, 16);
                        state = STATE_READING_SAMPLE;
                    }
                    break;
                case STATE_READING_SAMPLE:
                    // frameSize covers the header too, so only frameSize minus the bytes already
                    // counted is still owed.
                    int bytesToRead = Math.min(data.bytesLeft(), frameSize - bytesRead);
                    trackOutput.sampleData(data, bytesToRead);
                    bytesRead += bytesToRead;
                    if (bytesRead == frameSize) {
                        // The sample is committed only once every byte of the frame has been
                        // written.
                        trackOutput.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, frameSize, 0, null);
                        timeUs += frameDuration;
                        state = STATE_FINDING_SYNCWORD;
                    }
                    break;
            }
        }
    }

    @Override
    public void packetFinished() {
    }

    @Override
    public void packetStarted(long timeUs, int flags) {
        this.timeUs = timeUs;
    }

    @Override
    public void createTracks(ExtractorOutput output, StreamSink.StreamSinkHandle idGenerator) {
        idGenerator.generateNewId();
        trackId = idGenerator.getFormatId();
        trackOutput = output.track(idGenerator.getTrackId(), C.TRACK_TYPE_AUDIO);
    }

    public void parseHeader() {
        bitArray.seekToBit(0);

        Ac4Headers.FrameInfo frameInfo = Ac4Headers.parseFrameInfo(bitArray);

        // A new format is built and sent only when there is none yet or when the channel count,
        // sample rate or MIME type changed.
        if (format == null || frameInfo.channelCount != format.channelCount || frameInfo.sampleRate != format.sampleRate
                || !MimeTypes.AUDIO_AC4.equals(format.sampleMimeType)) {
            format = Format.createAudioSampleFormat(trackId, MimeTypes.AUDIO_AC4, null, Format.NO_VALUE,
                    Format.NO_VALUE, frameInfo.channelCount, frameInfo.sampleRate, null, null, 0, language);
            trackOutput.format(format);
        }
        frameSize = frameInfo.frameSize;
        // Integer division in microseconds: for example, 2048 samples at 48000 Hz gives 2048000000
        // / 48000 = 42666.
        frameDuration = (C.MICROS_PER_SECOND * frameInfo.sampleCount) / format.sampleRate;

    }

    public boolean skipToNextSync(ParsableByteArray data) {
        while (true) {
            if (data.bytesLeft() <= 0) {
                return false;
            }
            if (!prevSync) {
                // The first 0xAC only arms the match; the next byte decides.
                prevSync = (data.readUnsignedByte() == 0xAC);
                continue;
            }
            int b = data.readUnsignedByte();
            // A repeated 0xAC may itself start the sync word, so the match stays armed.
            if (b == 0xAC) {
                prevSync = true;
                continue;
            } else {
                prevSync = false;
            }
            // Any other byte after 0xAC leaves prevSync false and scanning goes on.
            if (b == 0x40 || b == 0x41) {
                hasCrc = (b == 0x41);
                return true;
            }
        }
    }

    public boolean readFully(ParsableByteArray source, byte[] target, int targetLength) {
        // Fills target from index bytesRead up to targetLength. For example, with bytesRead 2 and
        // 5 bytes left, indices 2 to 6 are filled and it returns false until all 16 are held.
        int bytesToRead = Math.min(source.bytesLeft(), targetLength - bytesRead);
        source.readBytes(target, bytesRead, bytesToRead);
        bytesRead += bytesToRead;
        return bytesRead == targetLength;
    }
}
