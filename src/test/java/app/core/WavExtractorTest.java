/*
 * Builds WAV files in memory with wav and chunk, then drives WavExtractor as a player would:
 * sniff, rewind the peek position, init, and read until the end. ByteArrayInput supplies the bytes
 * with separate read and peek cursors. Output returns one Track, which collects the format, the
 * sample bytes and each sample's size and time, and Output keeps the seek map. The tests check
 * what was collected.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * WavExtractor reads a RIFF/WAVE file: the format from its "fmt " chunk, other chunks skipped, and
 * the "data" chunk handed on in whole frames.
 */
public class WavExtractorTest {

    @Test
    public void readsFormatAndWholeFramesPastAnUnknownChunk() throws Exception {
        // 16-bit stereo at 8000 Hz: 4 bytes a frame; 3 frames of data after an odd-sized LIST chunk.
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        // The LIST body has 3 bytes, an odd size, so chunk adds a pad byte. The extractor must
        // skip 4 bytes of body and pad to reach "data".
        byte[] file = wav(1, 2, 8000, 16, new byte[] {'x', 'y', 'z'}, data);
        ByteArrayInput input = new ByteArrayInput(file);
        Output output = new Output();
        WavExtractor extractor = new WavExtractor();

        // sniff only peeks. Resetting the peek position brings it back to read position 0 before
        // reading, so leftover peeking does not shift where read starts.
        assertTrue(extractor.sniff(input));
        input.resetPeekPosition();
        extractor.init(output);
        PositionHolder seekPosition = new PositionHolder();
        int result;
        // read returns 0 while there is more to do and -1 at the end of input.
        do {
            result = extractor.read(input, seekPosition);
        } while (result == 0);

        assertEquals(-1, result);
        Format format = output.track.format;
        assertEquals("audio/raw", format.sampleMimeType);
        assertEquals(2, format.channelCount);
        assertEquals(8000, format.sampleRate);
        assertEquals(C.ENCODING_PCM_16BIT, format.pcmEncoding);
        // Bitrate is sampleRate times blockAlign times 8: 8000 * 4 * 8 = 256000 bits a second.
        assertEquals(8000 * 4 * 8, format.bitrate);
        assertEquals(12, output.track.bytes.size());
        assertEquals(1, output.track.bytes.toByteArray()[0]);
        // All 12 data bytes are expected as a single sample at time 0.
        assertEquals(1, output.track.sampleSizes.size());
        assertEquals(12, (int) output.track.sampleSizes.get(0));
        assertEquals(0L, (long) output.track.sampleTimesUs.get(0));
        assertTrue(output.seekMap.isSeekable());
        // Duration is frames times 1e6 over the sample rate: 12 bytes / 4 = 3 frames, so 3 *
        // 1000000 / 8000 = 375 µs.
        assertEquals(3 * 1000000L / 8000, output.seekMap.getDurationUs());
    }

    @Test
    public void doesNotSniffAFileThatIsNotRiffWave() throws Exception {
        // 32 ASCII bytes with no RIFF/WAVE header.
        byte[] file = "OggS0000000000000000000000000000".getBytes(StandardCharsets.US_ASCII);
        assertFalse(new WavExtractor().sniff(new ByteArrayInput(file)));
    }

    @Test
    public void doesNotSniffCompressedAudio() throws Exception {
        // Format type 2 is ADPCM, which is not raw PCM.
        byte[] file = wav(2, 1, 8000, 4, null, new byte[] {0, 0});
        assertFalse(new WavExtractor().sniff(new ByteArrayInput(file)));
    }

    /**
     * Lays out "RIFF", a size, "WAVE", then the chunks: a 16-byte little-endian "fmt " chunk, an
     * optional "LIST" chunk, and "data". The fmt body holds format type, channels, sample rate,
     * byte rate (rate times blockAlign), blockAlign and bits. A null listChunk leaves LIST out.
     */
    private static byte[] wav(int formatType, int channels, int sampleRate, int bits, byte[] listChunk,
            byte[] data) {
        ByteArrayOutputStream chunks = new ByteArrayOutputStream();
        // Bytes a frame: 2 channels * 16 bits / 8 = 4 in the first test. Integer division.
        int blockAlign = channels * bits / 8;
        ByteBuffer fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        fmt.putShort((short) formatType).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) bits);
        chunk(chunks, "fmt ", fmt.array());
        if (listChunk != null) {
            chunk(chunks, "LIST", listChunk);
        }
        chunk(chunks, "data", data);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write('R');
        file.write('I');
        file.write('F');
        file.write('F');
        // The RIFF size counts the 4 bytes of "WAVE" plus every chunk with its padding, but not
        // the 8-byte RIFF header itself.
        byte[] size = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(4 + chunks.size()).array();
        file.write(size, 0, 4);
        file.write('W');
        file.write('A');
        file.write('V');
        file.write('E');
        byte[] body = chunks.toByteArray();
        file.write(body, 0, body.length);
        return file.toByteArray();
    }

    /**
     * Writes the first 4 bytes of the id, the body length as a little-endian int (the pad not
     * counted), the body, and one zero byte when the length is odd, so the next chunk starts at an
     * even offset.
     */
    private static void chunk(ByteArrayOutputStream out, String id, byte[] body) {
        byte[] idBytes = id.getBytes(StandardCharsets.US_ASCII);
        out.write(idBytes, 0, 4);
        byte[] size = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(body.length).array();
        out.write(size, 0, 4);
        out.write(body, 0, body.length);
        if (body.length % 2 == 1) {
            out.write(0);
        }
    }

    /** The extractor's output: one track and the seek map. */
    private static final class Output implements Extractor {
        /**
         * One Track is returned for every track id and type, so everything the extractor emits
         * lands there.
         */
        final Track track = new Track();
        SeekMap seekMap;

        @Override
        public TrackOutput track(int id, int type) {
            return track;
        }

        @Override
        public void endTracks() {
        }

        @Override
        public void seekMap(SeekMap seekMap) {
            this.seekMap = seekMap;
        }
    }

    private static final class Track implements TrackOutput {
        Format format;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final List<Integer> sampleSizes = new ArrayList<>();
        final List<Long> sampleTimesUs = new ArrayList<>();

        @Override
        public void format(Format format) {
            this.format = format;
        }

        /**
         * Copies exactly length bytes from the input into bytes. It returns -1 only when the input
         * is already at its end and end of input is allowed; a short read throws EOFException from
         * the input instead.
         */
        @Override
        public int sampleData(ExtractorInput input, int length, boolean allowEndOfInput)
                throws java.io.IOException, InterruptedException {
            byte[] buffer = new byte[length];
            if (!input.readFully(buffer, 0, length, allowEndOfInput)) {
                return -1;
            }
            bytes.write(buffer, 0, length);
            return length;
        }

        @Override
        public void sampleData(ParsableByteArray data, int length) {
            byte[] buffer = new byte[length];
            data.readBytes(buffer, 0, length);
            bytes.write(buffer, 0, length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
            sampleSizes.add(size);
            sampleTimesUs.add(timeUs);
        }
    }

    /** An input over a byte array, with a peek position ahead of the read position. */
    private static final class ByteArrayInput implements ExtractorInput {
        /**
         * position marks the bytes consumed; peekPosition runs ahead of it for peeks, and every
         * read or skip pulls it back to position.
         */
        private final byte[] data;
        private int position;
        private int peekPosition;

        ByteArrayInput(byte[] data) {
            this.data = data;
        }

        @Override
        public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
                throws EOFException {
            // A read past the end returns false only when no bytes are left at all and end of
            // input is allowed. A partial read always throws.
            if (position + length > data.length) {
                if (allowEndOfInput && position == data.length) {
                    return false;
                }
                throw new EOFException();
            }
            System.arraycopy(data, position, target, offset, length);
            position += length;
            // A read consumes the bytes and discards any peek ahead of them.
            peekPosition = position;
            return true;
        }

        @Override
        public void readFully(byte[] target, int offset, int length) throws EOFException {
            readFully(target, offset, length, false);
        }

        @Override
        public void skipFully(int length) throws EOFException {
            // Skipping is a read into a scratch buffer, with the same end-of-input rules.
            readFully(new byte[length], 0, length, false);
        }

        @Override
        public boolean tryPeekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
                throws EOFException {
            // Unlike readFully, a peek past the end returns false whenever allowed, even if some
            // bytes remain.
            if (peekPosition + length > data.length) {
                if (allowEndOfInput) {
                    return false;
                }
                throw new EOFException();
            }
            System.arraycopy(data, peekPosition, target, offset, length);
            peekPosition += length;
            return true;
        }

        @Override
        public void peekFully(byte[] target, int offset, int length) throws EOFException {
            tryPeekFully(target, offset, length, false);
        }

        /**
         * There is no bounds check here; a later peek or read past the end throws instead.
         */
        @Override
        public void advancePeekPosition(int length) {
            peekPosition += length;
        }

        @Override
        public void resetPeekPosition() {
            peekPosition = position;
        }

        @Override
        public long getPeekPosition() {
            return peekPosition;
        }

        @Override
        public long getPosition() {
            return position;
        }

        @Override
        public long getLength() {
            return data.length;
        }
    }
}
