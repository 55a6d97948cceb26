package app.core;

import android.util.Pair;

import com.google.android.exoplayer2.ParserException;

/**
 * Reads an MPEG-4 AudioSpecificConfig (ISO/IEC 14496-3) for its sample rate and channel count
 * (ExoPlayer's CodecSpecificDataUtil AAC parsing under the name the code uses).
 */
public final class AudioConfigParser {

    private static final int[] SAMPLING_FREQUENCIES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /** Channel count by channel configuration; 0 means the count is given elsewhere. */
    private static final int[] CHANNEL_COUNTS = {0, 1, 2, 3, 4, 5, 6, 8};

    private static final int OBJECT_TYPE_SBR = 5;
    private static final int OBJECT_TYPE_PS = 29;
    private static final int OBJECT_TYPE_ESCAPE = 31;

    private AudioConfigParser() {
    }

    /**
     * Reads the config at the stream's position. Returns (sample rate, channel count); with SBR or
     * PS the sample rate is the extension's. With forceReadToEnd the GASpecificConfig and error
     * protection fields that follow are read too, so the stream ends past the whole config.
     */
    public static Pair<Integer, Integer> parseAudioSpecificConfig(BitStream bits, boolean forceReadToEnd)
            throws ParserException {
        int objectType = readObjectType(bits);
        int sampleRate = readSamplingFrequency(bits);
        int channelConfiguration = bits.readBits(4);
        if (objectType == OBJECT_TYPE_SBR || objectType == OBJECT_TYPE_PS) {
            sampleRate = readSamplingFrequency(bits);
            objectType = readObjectType(bits);
            if (objectType == 22) {
                bits.skipBits(4); // extensionChannelConfiguration
            }
        }
        if (forceReadToEnd) {
            switch (objectType) {
                case 1: case 2: case 3: case 4: case 6: case 7:
                case 17: case 19: case 20: case 21: case 22: case 23:
                    readGaSpecificConfig(bits, objectType, channelConfiguration);
                    break;
                default:
                    throw new ParserException("Unsupported audio object type: " + objectType);
            }
            switch (objectType) {
                case 17: case 19: case 20: case 21: case 22: case 23:
                    int epConfig = bits.readBits(2);
                    if (epConfig == 2 || epConfig == 3) {
                        throw new ParserException("Unsupported epConfig: " + epConfig);
                    }
                    break;
                default:
                    break;
            }
        }
        if (channelConfiguration >= CHANNEL_COUNTS.length || CHANNEL_COUNTS[channelConfiguration] == 0) {
            throw new ParserException("Unsupported channel configuration: " + channelConfiguration);
        }
        return Pair.create(sampleRate, CHANNEL_COUNTS[channelConfiguration]);
    }

    private static int readObjectType(BitStream bits) {
        int objectType = bits.readBits(5);
        return objectType == OBJECT_TYPE_ESCAPE ? 32 + bits.readBits(6) : objectType;
    }

    private static int readSamplingFrequency(BitStream bits) throws ParserException {
        int index = bits.readBits(4);
        if (index == 0xF) {
            return bits.readBits(24);
        }
        if (index >= SAMPLING_FREQUENCIES.length) {
            throw new ParserException("Reserved sampling frequency index: " + index);
        }
        return SAMPLING_FREQUENCIES[index];
    }

    private static void readGaSpecificConfig(BitStream bits, int objectType, int channelConfiguration)
            throws ParserException {
        bits.skipBits(1); // frameLengthFlag
        if (bits.readBit()) { // dependsOnCoreCoder
            bits.skipBits(14); // coreCoderDelay
        }
        boolean extensionFlag = bits.readBit();
        if (channelConfiguration == 0) {
            throw new ParserException("No channel configuration (program config element)");
        }
        if (objectType == 6 || objectType == 20) {
            bits.skipBits(3); // layerNr
        }
        if (extensionFlag) {
            if (objectType == 22) {
                bits.skipBits(16); // numOfSubFrame, layer_length
            }
            if (objectType == 17 || objectType == 19 || objectType == 20 || objectType == 23) {
                bits.skipBits(3); // the three resilience flags
            }
            bits.skipBits(1); // extensionFlag3
        }
    }
}
