/*
 * Splits an incoming byte stream into LATM frames and turns the payload of each complete frame
 * into one output sample. consume runs a four-state machine across calls. It finds the 0x56 byte,
 * checks the next byte's top three bits, takes a 13-bit frame size, then copies that many bytes
 * into the array that dataBuffer and bitBuffer share. parsePayload then reads the frame bit by
 * bit, updates the format from any StreamMuxConfig and passes the payload to trackOutput.
 * createTracks must run before consume, because parsing writes to trackOutput, and packetStarted
 * sets the base timestamp.
 */
package app.core;

import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;

import java.util.Collections;

/**
 * Extracts individual samples from a LATM stream.
 */
public final class AacReader implements StreamReader
{
    /**
     * The states run in order from 0 to 3. They return to 0 after each complete frame or failed
     * sync check.
     */
    private static final int STATE_FINDING_SYNC = 0;
    private static final int STATE_READING_SYNC = 1;
    private static final int STATE_READING_HEADER = 2;
    private static final int STATE_READING_SAMPLE = 3;

    public final String trackId;
    // Holds the current frame; the bit buffer reads from the same array.
    public final ParsableByteArray dataBuffer;
    public final BitStream bitBuffer;

    public String language;
    public TrackOutput trackOutput;

    /**
     * Holds the current STATE_* value. It survives between consume calls, so a frame split over
     * several data chunks resumes where it stopped.
     */
    public int state;
    /**
     * Counts the bytes of the current frame already copied into the shared array, from 0 up to
     * frameSize.
     */
    public int bytesRead;

    /**
     * Set once a frame carries its own StreamMuxConfig. seek clears it.
     */
    public boolean seenStreamMux;
    public int audioMuxVersionA;
    /**
     * Keeps the second sync byte, because its low five bits are the high bits of frameSize.
     */
    public int headerByte;
    /**
     * Holds the payload byte count of the current frame, from 0 to 8191 because it has 13 bits.
     */
    public int frameSize;

    // Parsed from the StreamMuxConfig.
    public Format format;
    public long frameDurationUs;

    // Parsed from the AudioSpecificConfig.
    public int sampleRate;
    public int channelCount;

    // Parsed from the StreamMuxConfig.
    public int numSubFrames;
    public int frameLengthType;

    // Parsed from the OtherDataLenEsc and OtherDataLenBytes.
    public boolean otherDataPresent;
    public long otherDataLength;

    /**
     * Holds the timestamp for the next sample. packetStarted sets it and outputSample advances it.
     */
    public long timeUs;

    /**
     * Creates a new reader for LATM streams.
     *
     * @param trackId value passed as the last argument of the output format.
     */
    public AacReader(String trackId)
    {
        this.trackId = trackId;
        dataBuffer = new ParsableByteArray(1024);
        // The bit reader wraps dataBuffer.data itself, so bytes that consume copies in are visible
        // to parsePayload without another copy.
        bitBuffer = new BitStream(dataBuffer.data);
    }

    @Override
    public void seek()
    {
        // Any earlier config is forgotten, so frames are dropped until one carries a new
        // StreamMuxConfig. format and frameDurationUs are kept.
        state = STATE_FINDING_SYNC;
        seenStreamMux = false;
    }

    @Override
    public void consume(ParsableByteArray data) throws ParserException
    {
        // Each pass either consumes bytes or moves the state forward, so the loop ends when data
        // is drained, possibly in the middle of a frame.
        while (data.bytesLeft() > 0)
        {
            int syncByte;

            switch (state)
            {
                case STATE_FINDING_SYNC:
                    // Look for the first sync byte.
                    if (data.readUnsignedByte() == 0x56)
                    {
                        state = STATE_READING_SYNC;
                    }
                    break;

                case STATE_READING_SYNC:
                    syncByte = data.readUnsignedByte();

                    // Recognizes sync word
                    if ((syncByte & 0xE0) == 0xE0)
                    {
                        headerByte = syncByte;
                        state = STATE_READING_HEADER;
                    }
                    else // Reset and continue
                    {
                        // A repeated 0x56 may itself start the sync word, so the state stays in
                        // STATE_READING_SYNC instead of going back to the search.
                        if (syncByte != 0x56)
                        {
                            state = STATE_FINDING_SYNC;
                        }
                    }
                    break;

                case STATE_READING_HEADER:
                    // The low bits of the header byte and this byte give the frame size.
                    frameSize = ((headerByte & ~0xE0) << 8) | data.readUnsignedByte();
                    // Growing the buffer here keeps the copy below within the array bounds, for
                    // any frame size up to 8191.
                    if (frameSize > dataBuffer.data.length)
                    {
                        ensureBufferCapacity(frameSize);
                    }
                    bytesRead = 0;
                    state = STATE_READING_SAMPLE;
                    break;

                case STATE_READING_SAMPLE:
                    // Copies at most what the frame still needs, so bytes of the next frame stay
                    // in data for the next pass.
                    int bytesToRead = Math.min(data.bytesLeft(), frameSize - bytesRead);
                    data.readBytes(bitBuffer.buffer, bytesRead, bytesToRead);
                    bytesRead += bytesToRead;
                    // Parse once the whole frame has been read.
                    if (bytesRead == frameSize)
                    {
                        // The frame always starts at bit 0, because the copy always begins at
                        // array offset 0.
                        bitBuffer.seekToBit(0);
                        parsePayload(bitBuffer);
                        state = STATE_FINDING_SYNC;
                    }
                    break;

                default:
                    throw new IllegalStateException();
            }
        }
    }

    @Override
    public void packetFinished()
    {
        // Do nothing.
    }

    @Override
    public void packetStarted(long timeUs, int flags)
    {
        // Each packet resets the running timestamp. Later frames in the same packet get this value
        // plus multiples of frameDurationUs.
        this.timeUs = timeUs;
    }

    @Override
    public void createTracks(Extractor extractor, StreamSink.StreamSinkHandle idGenerator)
    {
        // generateNewId must come before getTrackId so the track uses the new id. language
        // receives the handle's format id and later becomes the first argument of
        // createAudioSampleFormat.
        idGenerator.generateNewId();
        trackOutput = extractor.track(idGenerator.getTrackId(), 1);
        language = idGenerator.getFormatId();
    }

    /**
     * Parses the payload after the sync word. This is the AudioMuxElement and
     * consists both of the StreamMuxConfig and PayloadLengthInfo.
     */
    public final void parsePayload(BitStream bitBuffer) throws ParserException
    {
        // useSameStreamMux
        if (!bitBuffer.readBit())
        {
            seenStreamMux = true;
            parseStreamMuxConfig(bitBuffer);
        }
        else if (!seenStreamMux)
        {
            // Without a StreamMuxConfig seen before, the sampling rate and the
            // timestamp cannot be determined.
            return;
        }
        // audioMuxVersionA is 0.
        if (audioMuxVersionA != 0)
        {
            throw new ParserException();
        }
        // numSubFrames should be zero, because only one subframe (AAC block) in each frame is allowed.
        if (numSubFrames != 0)
        {
            throw new ParserException();
        }

        // The payload must fit in the bits that are left; for example, 100 bytes need at least 800
        // remaining bits.
        int totalLength = readPayloadLength(bitBuffer);
        if (totalLength > bitBuffer.remainingBits() / 8)
        {
            throw new ParserException();
        }
        outputSample(bitBuffer, totalLength);
        if (otherDataPresent)
        {
            // otherDataLength is used here as a bit count and must lie within the remaining bits.
            if (otherDataLength < 0 || otherDataLength > bitBuffer.remainingBits())
            {
                throw new ParserException();
            }
            bitBuffer.skipBits((int) otherDataLength);
        }
    }

    public final int parseAudioSpecificConfig(BitStream bitBuffer) throws ParserException
    {
        // Despite its name, this holds the remaining bits. The result is how far that count drops;
        // for example, 200 before and 184 after gives 16.
        int bitPosition = bitBuffer.remainingBits();
        Pair<Integer, Integer> config = AudioConfigParser.parseAudioSpecificConfig(bitBuffer, true);
        sampleRate = config.first;
        channelCount = config.second;
        return bitPosition - bitBuffer.remainingBits();
    }

    public final void readFrameLengthType(BitStream bitBuffer)
    {
        // The three-bit type decides how many bits to skip: 8 for 0, 9 for 1, 6 for 3 to 5, and 1
        // for 6 and 7. The value 2 reaches the default branch and throws IllegalStateException.
        frameLengthType = bitBuffer.readBits(3);
        switch (frameLengthType)
        {
            case 0:
                bitBuffer.skipBits(8);
                break;
            case 1:
                bitBuffer.skipBits(9);
                break;
            case 3:
            case 4:
            case 5:
                bitBuffer.skipBits(6);
                break;
            case 6:
            case 7:
                bitBuffer.skipBits(1);
                break;
            default:
                throw new IllegalStateException();
        }
    }

    public final int readPayloadLength(BitStream bitBuffer) throws ParserException
    {
        // Only frameLengthType 0 carries a byte-coded length, and every other type throws
        // ParserException. Bytes are added while each one equals 255; for example, 255, 255, 10
        // gives 520.
        int muxSlotLengthBytes = 0;
        if (frameLengthType == 0)
        {
            int tmp;
            do
            {
                if (bitBuffer.remainingBits() < 8)
                {
                    throw new ParserException();
                }
                tmp = bitBuffer.readBits(8);
                muxSlotLengthBytes += tmp;
            }
            while (tmp == 255);
            return muxSlotLengthBytes;
        }
        else
        {
            throw new ParserException();
        }
    }

    public final void outputSample(BitStream bitBuffer, int sampleSize)
    {
        // A byte-aligned payload is read in place, with bit 40 giving byte offset 5. Otherwise its
        // bits are first copied to the start of dataBuffer.data, which is why the position is
        // reset to 0.
        int bitPosition = bitBuffer.getBitPosition();
        if ((bitPosition & 0x07) == 0)
        {
            dataBuffer.setPosition(bitPosition >> 3);
        }
        else
        {
            bitBuffer.readBytesUnaligned(dataBuffer.data, 0, sampleSize * 8);
            dataBuffer.setPosition(0);
        }
        // sampleData takes sampleSize bytes from dataBuffer's current position. The metadata pairs
        // them with timeUs and flag value 1.
        trackOutput.sampleData(dataBuffer, sampleSize);
        trackOutput.sampleMetadata(timeUs, 1, sampleSize, 0, null);
        timeUs += frameDurationUs;
    }

    /**
     * Parses only a single tag of the StreamMuxConfig. It skips other 'Tags'.
     */
    public final void parseStreamMuxConfig(BitStream bitBuffer) throws ParserException
    {
        // audioMuxVersion
        int audioMuxVersion = bitBuffer.readBits(1);
        // audioMuxVersionA is read only when audioMuxVersion is 1; otherwise it counts as 0.
        audioMuxVersionA = audioMuxVersion == 1 ? bitBuffer.readBits(1) : 0;
        // audioMuxVersionA should be 0 and if audioMuxVersion is 0, it is 0 in any case.
        if (audioMuxVersionA != 0)
        {
            throw new ParserException();
        }
        if (audioMuxVersion == 1)
        {
            // The value read here is discarded. The call only moves the reader past its bits.
            readLatmValue(bitBuffer);
        }
        // This bit must be 1, or the config is rejected with ParserException.
        if (!bitBuffer.readBit())
        {
            throw new ParserException();
        }
        numSubFrames = bitBuffer.readBits(6);
        int numPrograms = bitBuffer.readBits(4);
        int numLayers = bitBuffer.readBits(3);
        // Only a single program with a single layer, both coded as 0, is accepted. numSubFrames is
        // checked later, in parsePayload.
        if (numPrograms != 0 || numLayers != 0)
        {
            throw new ParserException();
        }
        // AudioSpecificConfig.
        if (audioMuxVersion == 0)
        {
            // The config is parsed once to learn its bit length. The reader is then rewound and
            // the same bits are copied as init data; for example, 13 bits fill (13 + 7) / 8 = 2
            // bytes.
            int startPosition = bitBuffer.getBitPosition();
            int bitsRead = parseAudioSpecificConfig(bitBuffer);
            bitBuffer.seekToBit(startPosition);
            byte[] initData = new byte[(bitsRead + 7) / 8];
            bitBuffer.readBytesUnaligned(initData, 0, bitsRead);
            Format format = Format.createAudioSampleFormat(language, "audio/mp4a-latm", null, -1, -1,
                    channelCount, sampleRate, Collections.singletonList(initData), null, 0, trackId);
            // A repeated config with the same values gives an equal Format, so trackOutput.format
            // is called only on the first config or a change.
            if (!format.equals(this.format))
            {
                this.format = format;
                // 1024 samples per frame, in microseconds.
                frameDurationUs = 1024000000L / format.sampleRate;
                trackOutput.format(format);
            }
        }
        else
        {
            // Skip what the AudioSpecificConfig leaves of its declared length.
            int ascLen = (int) readLatmValue(bitBuffer);
            int consumed = parseAudioSpecificConfig(bitBuffer);
            // Example: a declared length of 40 bits with 32 consumed leaves 8 to skip. A negative
            // rest, or one past the end, throws ParserException.
            int ascRemaining = ascLen - consumed;
            if (ascRemaining < 0 || ascRemaining > bitBuffer.remainingBits())
            {
                throw new ParserException();
            }
            bitBuffer.skipBits(ascRemaining);
        }

        readFrameLengthType(bitBuffer);
        otherDataPresent = bitBuffer.readBit();
        // Reset so that a config without other data does not keep the length from an earlier
        // config.
        otherDataLength = 0;
        if (otherDataPresent)
        {
            if (audioMuxVersion == 1)
            {
                otherDataLength = readLatmValue(bitBuffer);
            }
            else
            {
                // Each round reads an escape bit and then 8 bits, which go below the running
                // value. For example, (1, 0x01) then (0, 0x02) gives 0x0102 = 258.
                boolean otherDataLenEsc;
                do
                {
                    otherDataLenEsc = bitBuffer.readBit();
                    otherDataLength <<= 8;
                    otherDataLength += bitBuffer.readBits(8);
                }
                while (otherDataLenEsc);
            }
        }
        // A set bit means an 8-bit checksum follows. It is skipped, not checked.
        if (bitBuffer.readBit())
        {
            // crcChecksum
            bitBuffer.skipBits(8);
        }
    }

    /**
     * Ensures that the internal data buffer can accommodate the passed capacity.
     */
    public final void ensureBufferCapacity(int capacity)
    {
        dataBuffer.reset(capacity);
        // Rewraps the bit reader on dataBuffer.data after the reset, so both keep reading and
        // writing one array.
        bitBuffer.wrap(dataBuffer.data);
    }

    /**
     * Reads a LATM value: a two-bit count followed by a value of
     * (count + 1) bytes.
     */
    public static long readLatmValue(BitStream bitBuffer)
    {
        // Example: count bits 01 select 2 bytes, so the next 16 bits form the value.
        int bytesForValue = bitBuffer.readBits(2);
        return bitBuffer.readBits((bytesForValue + 1) * 8);
    }
}
