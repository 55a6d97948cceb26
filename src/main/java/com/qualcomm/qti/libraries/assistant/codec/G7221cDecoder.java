/*
 * Decodes audio packets through the native g7221c library and tracks a frame index carried in each
 * packet's header. updateParams parses an eight-byte settings block, loads the library on the
 * first valid settings, derives the frame size and passes bit rate and bandwidth to native code;
 * it must run before reset, which reads the stored params. checkFrame compares each packet's index
 * with the previous one and with the index decode expects next, reporting duplicates and gaps
 * through a FrameInfo, while decode moves that expectation forward.
 */
package com.qualcomm.qti.libraries.assistant.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.core.ByteUtils;
import app.core.Logger2;

public class G7221cDecoder implements FrameDecoder {
    /**
     * Set once the library is loaded by the first accepted updateParams, so later calls skip
     * loading.
     */
    public boolean libraryLoaded = false;
    public Params params = null;
    /**
     * Bytes per packet; updateParams replaces it with a value derived from the bit rate.
     */
    public int frameSize = 54;

    /**
     * Index of the packet last seen by checkFrame, used to flag duplicates; starts at 0.
     */
    public int lastIndex = 0;
    /**
     * Index decode expects next, one past the last decoded index; reset puts it back to 1.
     */
    public int expectedIndex = 1;
    /**
     * Set by reset and cleared by the next decode, so a failed decode straight after a reset is
     * not logged.
     */
    public boolean resetPending;

    public G7221cDecoder() {

    }

    /** Reads the frame index from the header bytes of a packet. */
    public static int readFrameIndex(byte[] packet) {
        // The top two bits of byte 3 become the low bits and byte 2 shifted left by two, masked to
        // eight bits, the high bits; e.g. byte 2 = 0x05 and byte 3 = 0xC0 give 0x14 | 3 = 23.
        int x = packet[3] >> 6 & 0x3;
        int y = packet[2] << 2 & 0xff;
        return x | y;
    }

    @Override
    public void reset() {
        resetPending = true;
        expectedIndex = 1;
        // params must already be set by updateParams; the native decoder is reinitialised with the
        // same settings.
        updateParamsNative(params.bitRate, params.bandWidth);
    }

    @Override
    public int getFrameSize() {
        return frameSize;
    }

    @Override
    public int getSampleSize() {
        return 2;
    }

    @Override
    public void close() {}

    @Override
    public byte[] decode(byte[] packet) {
        int index = readFrameIndex(packet);
        Logger2.debug("G7221cDecoder", "decode data, header: %s, index: %s",
                ByteUtils.formatBytesRange(packet, 0, 4), index);
        byte[] decoded = decodeNative(packet);
        if (decoded == null && !resetPending) {
            Logger2.warn("G7221cDecoder", "Failed to decode data: %s", ByteUtils.formatBytes(packet));
        }

        resetPending = false;
        // The next expected index follows the decoded packet even when decoding returned null.
        expectedIndex = index + 1;
        return decoded;
    }

    @Override
    public void checkFrame(byte[] data, FrameInfo info) {
        info.reset();
        int index = readFrameIndex(data);
        if (index == lastIndex) {
            Logger2.warn("G7221cDecoder",
                    "duplicate frames found, first index: %d, packetSize: %d",
                    index, data.length);
            info.duplicate = true;
        }
        lastIndex = index;
        if (index > expectedIndex) {
            // Gap size, e.g. expecting 5 and receiving 8 gives 3 missing frames; a lower index is
            // only logged and leaves missingFrames at 0.
            info.missingFrames = index - expectedIndex;
        } else if (index < expectedIndex) {
            Logger2.warn("G7221cDecoder",
                    "Out of control! expected index=%d, incoming index=%d", expectedIndex, index);
        }
    }

    public native byte[] decodeNative(byte[] packet);

    @Override
    public boolean updateParams(byte[] info) {
        Params params = Params.parse(info);
        Logger2.debug("G7221cDecoder", "updateParams: %s", params);
        // Rejected settings leave the previous params, frame size and native state unchanged.
        if (!params.isValid()) {
            return false;
        }
        if (!libraryLoaded) {
            System.loadLibrary("g7221c");
            libraryLoaded = true;
        }
        this.params = params;
        // E.g. bitRate 32 gives 32 * 1000 / 8 / 50 + 4 = 84 bytes.
        frameSize = params.bitRate * 1000 / 8 / 50 + 4;
        Logger2.debug("G7221cDecoder", "frameSize: %d", frameSize);
        return updateParamsNative(params.bitRate, params.bandWidth);
    }

    @Override
    public void open() {
    }

    public native boolean updateParamsNative(byte bitRate, byte bandWidth);

    public static class Params {
        public byte channel;
        public byte bitRate;
        public byte sampleRate;
        public byte bandWidth;
        public short sampleNum;
        public byte format;
        public byte reserved;

        public static Params parse(byte[] data) {
            // Reads eight bytes in order, sampleNum little-endian; shorter input throws
            // BufferUnderflowException.
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            Params params = new Params();
            params.channel = buffer.get();
            params.bitRate = buffer.get();
            params.sampleRate = buffer.get();
            params.bandWidth = buffer.get();
            params.sampleNum = buffer.getShort();
            params.format = buffer.get();
            params.reserved = buffer.get();
            return params;
        }

        public boolean isValid() {
            // Only 0 or 1 is accepted for channel, sampleRate, bandWidth and format, and the first
            // failing field is logged; bitRate, sampleNum and reserved are not checked.
            if (channel != 0 && channel != 1) {
                Logger2.error("G7221cDecoder", "unsupported channel: %d", channel);
                return false;
            }
            if (sampleRate != 0 && sampleRate != 1) {
                Logger2.error("G7221cDecoder", "unsupported sampleRate: %d", sampleRate);
                return false;
            }
            if (bandWidth != 0 && bandWidth != 1) {
                Logger2.error("G7221cDecoder", "unsupported bandWidth: %d", bandWidth);
                return false;
            }
            if (format != 0 && format != 1) {
                Logger2.error("G7221cDecoder", "unsupported format: %d", format);
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return "Params[" +
                    "channel=" + channel +
                    ", bitRate=" + bitRate +
                    ", sampleRate=" + sampleRate +
                    ", bandWidth=" + bandWidth +
                    ", sampleNum=" + sampleNum +
                    ", format=" + format +
                    ", reserved=" + reserved +
                    ']';
        }
    }
}
