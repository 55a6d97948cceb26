package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ChunkDecoder reassembles length-prefixed sections from packet payloads: a section may span
 * packets, a CRC-protected section reaches the reader without its CRC, and a bad CRC drops it.
 */
public class ChunkDecoderTest {

    private final List<byte[]> sections = new ArrayList<>();
    private final ChunkDecoder decoder = new ChunkDecoder(new SectionPayloadReader() {
        @Override
        public void start(PcrTimestampTracker timestampAdjuster, Extractor extractor,
                StreamSink.StreamSinkHandle idGenerator) {
        }

        @Override
        public void consume(ParsableByteArray sectionData) {
            sections.add(Arrays.copyOf(sectionData.data, sectionData.limit()));
        }
    });

    @Test
    public void sectionSpanningTwoPacketsReachesTheReaderWhole() {
        decoder.start(null, null, null);
        // Table id 0x42, no CRC, 5 bytes after the 3-byte header.
        byte[] section = {0x42, 0x00, 0x05, 1, 2, 3, 4, 5};
        decoder.decode(packet(true, Arrays.copyOfRange(section, 0, 4)), 1);
        decoder.decode(packet(false, Arrays.copyOfRange(section, 4, 8)), 0);

        assertEquals(1, sections.size());
        assertArrayEquals(section, sections.get(0));
    }

    @Test
    public void crcIsCheckedAndLeftOut() {
        decoder.start(null, null, null);
        byte[] body = {0x42, (byte) 0x80, 0x07, 9, 8, 7};
        byte[] good = withCrc(body);
        byte[] bad = withCrc(body);
        bad[bad.length - 1] ^= 1;

        decoder.decode(packet(true, bad), 1);
        decoder.decode(packet(true, good), 1);

        assertEquals(1, sections.size());
        assertArrayEquals(body, sections.get(0));
    }

    @Test
    public void nothingIsReadBeforeAPayloadUnitStart() {
        decoder.start(null, null, null);
        decoder.decode(packet(false, new byte[] {0x42, 0x00, 0x01, 7}), 0);
        assertEquals(0, sections.size());
    }

    /** A payload; at a unit start it begins with a pointer field of 0. */
    private static ParsableByteArray packet(boolean unitStart, byte[] payload) {
        ByteBuffer buffer = ByteBuffer.allocate(payload.length + (unitStart ? 1 : 0));
        if (unitStart) {
            buffer.put((byte) 0);
        }
        buffer.put(payload);
        return new ParsableByteArray(buffer.array());
    }

    /** The section with its MPEG CRC-32 appended, so the CRC over the whole is 0. */
    private static byte[] withCrc(byte[] body) {
        int crc = ObjectUtils.crc32(body, 0, body.length, -1);
        return ByteBuffer.allocate(body.length + 4).put(body).putInt(crc).array();
    }
}
