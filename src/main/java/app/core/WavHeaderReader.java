package app.core;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;

import java.io.IOException;

/**
 * Reads the RIFF/WAVE header of a WAV file (ExoPlayer's WavHeaderReader under the name the code
 * uses). A RIFF file is a 12-byte header ("RIFF", size, "WAVE") and then chunks, each an id, a
 * little-endian size and that many bytes (plus a pad byte when the size is odd).
 */
public final class WavHeaderReader {

    private static final int ID_RIFF = 0x52494646;
    private static final int ID_WAVE = 0x57415645;
    private static final int ID_FMT = 0x666d7420;
    private static final int ID_DATA = 0x64617461;

    private static final int FORMAT_PCM = 1;
    private static final int FORMAT_FLOAT = 3;
    private static final int FORMAT_EXTENSIBLE = 0xFFFE;

    private WavHeaderReader() {
    }

    /**
     * Peeks the header from the start of the input up to the end of the "fmt " chunk. Returns null
     * if the input is not a WAV file or its samples are in an encoding that isn't raw PCM.
     */
    public static WavHeader peek(ExtractorInput input) throws IOException, InterruptedException {
        ParsableByteArray scratch = new ParsableByteArray(16);
        input.resetPeekPosition();
        ChunkHeader chunk = ChunkHeader.peek(input, scratch);
        if (chunk.id != ID_RIFF) {
            return null;
        }
        input.peekFully(scratch.data, 0, 4);
        scratch.setPosition(0);
        if (scratch.readInt() != ID_WAVE) {
            return null;
        }
        chunk = ChunkHeader.peek(input, scratch);
        while (chunk.id != ID_FMT) {
            input.advancePeekPosition((int) chunk.paddedSize());
            chunk = ChunkHeader.peek(input, scratch);
        }
        if (chunk.size < 16) {
            throw new ParserException("fmt chunk too short: " + chunk.size);
        }
        input.peekFully(scratch.data, 0, 16);
        scratch.setPosition(0);
        int formatType = scratch.readLittleEndianUnsignedShort();
        int numChannels = scratch.readLittleEndianUnsignedShort();
        int sampleRateHz = scratch.readLittleEndianInt();
        int averageBytesPerSecond = scratch.readLittleEndianInt();
        int blockAlignment = scratch.readLittleEndianUnsignedShort();
        int bitsPerSample = scratch.readLittleEndianUnsignedShort();
        int expectedBlockAlignment = numChannels * bitsPerSample / 8;
        if (blockAlignment != expectedBlockAlignment) {
            throw new ParserException("Expected block alignment " + expectedBlockAlignment + ", got "
                    + blockAlignment);
        }
        int encoding = encodingOf(formatType, bitsPerSample);
        if (encoding == C.ENCODING_INVALID) {
            return null;
        }
        input.advancePeekPosition((int) chunk.paddedSize() - 16);
        return new WavHeader(numChannels, sampleRateHz, averageBytesPerSecond, blockAlignment,
                bitsPerSample, encoding);
    }

    /**
     * Skips the input from the file's start to the first sample of the "data" chunk and sets the
     * header's data bounds.
     */
    public static void skipToData(ExtractorInput input, WavHeader wavHeader)
            throws IOException, InterruptedException {
        ParsableByteArray scratch = new ParsableByteArray(8);
        input.resetPeekPosition();
        input.skipFully(12);
        ChunkHeader chunk = ChunkHeader.peek(input, scratch);
        while (chunk.id != ID_DATA) {
            long bytesToSkip = 8 + chunk.paddedSize();
            if (bytesToSkip > Integer.MAX_VALUE) {
                throw new ParserException("Chunk too large to skip: " + chunk.id);
            }
            input.skipFully((int) bytesToSkip);
            chunk = ChunkHeader.peek(input, scratch);
        }
        input.skipFully(8);
        // The chunks before the data are headers, well inside the first 2 GB of the file.
        wavHeader.setDataBounds((int) input.getPosition(), chunk.size);
    }

    private static int encodingOf(int formatType, int bitsPerSample) {
        if (formatType == FORMAT_PCM || formatType == FORMAT_EXTENSIBLE) {
            switch (bitsPerSample) {
                case 8:
                    return C.ENCODING_PCM_8BIT;
                case 16:
                    return C.ENCODING_PCM_16BIT;
                case 24:
                    return C.ENCODING_PCM_24BIT;
                case 32:
                    return C.ENCODING_PCM_32BIT;
                default:
                    return C.ENCODING_INVALID;
            }
        }
        if (formatType == FORMAT_FLOAT && bitsPerSample == 32) {
            return C.ENCODING_PCM_FLOAT;
        }
        return C.ENCODING_INVALID;
    }

    /** The id and size of one chunk. */
    private static final class ChunkHeader {

        final int id;
        final long size;

        ChunkHeader(int id, long size) {
            this.id = id;
            this.size = size;
        }

        /** Peeks the 8-byte header at the peek position. */
        static ChunkHeader peek(ExtractorInput input, ParsableByteArray scratch)
                throws IOException, InterruptedException {
            input.peekFully(scratch.data, 0, 8);
            scratch.setPosition(0);
            int id = scratch.readInt();
            long size = scratch.readLittleEndianUnsignedInt();
            return new ChunkHeader(id, size);
        }

        long paddedSize() {
            return size + (size & 1);
        }
    }
}
