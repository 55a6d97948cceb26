/*
 * Stand-in for ExoPlayer 2.8's Format (ExoPlayer is not served at that version): the description
 * of one media track (MIME type, codec, sizes, audio parameters, language). A plain value; only
 * the members the code uses.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.util.Collections;
import java.util.List;

public final class Format {

    /** A value that is not set or not known. */
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int maxInputSize;
    public final int channelCount;
    public final int sampleRate;
    /** The C.ENCODING_PCM_* of raw audio, or NO_VALUE. */
    public final int pcmEncoding;
    public final List<byte[]> initializationData;
    public final DrmInitData drmInitData;
    public final int selectionFlags;
    public final String language;

    private Format(String id, String sampleMimeType, String codecs, int bitrate, int maxInputSize,
            int channelCount, int sampleRate, int pcmEncoding, List<byte[]> initializationData,
            DrmInitData drmInitData, int selectionFlags, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.maxInputSize = maxInputSize;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.pcmEncoding = pcmEncoding;
        this.initializationData =
                initializationData == null ? Collections.<byte[]>emptyList() : initializationData;
        this.drmInitData = drmInitData;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs,
            int bitrate, int maxInputSize, int channelCount, int sampleRate,
            List<byte[]> initializationData, DrmInitData drmInitData, int selectionFlags,
            String language) {
        return createAudioSampleFormat(id, sampleMimeType, codecs, bitrate, maxInputSize, channelCount,
                sampleRate, NO_VALUE, initializationData, drmInitData, selectionFlags, language);
    }

    public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs,
            int bitrate, int maxInputSize, int channelCount, int sampleRate, int pcmEncoding,
            List<byte[]> initializationData, DrmInitData drmInitData, int selectionFlags,
            String language) {
        return new Format(id, sampleMimeType, codecs, bitrate, maxInputSize, channelCount, sampleRate,
                pcmEncoding, initializationData, drmInitData, selectionFlags, language);
    }

    public static Format createImageSampleFormat(String id, String sampleMimeType, String codecs,
            int bitrate, int selectionFlags, List<byte[]> initializationData, String language,
            DrmInitData drmInitData) {
        return new Format(id, sampleMimeType, codecs, bitrate, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE,
                initializationData, drmInitData, selectionFlags, language);
    }

    /**
     * This format with the manifest's description filled in: the manifest's id, its DRM data when
     * it has any, and its codecs, bitrate and language where this format has none; the selection
     * flags of both.
     */
    public Format copyWithManifestFormatInfo(Format manifestFormat) {
        if (this == manifestFormat) {
            return this;
        }
        return new Format(manifestFormat.id, sampleMimeType,
                codecs == null ? manifestFormat.codecs : codecs,
                bitrate == NO_VALUE ? manifestFormat.bitrate : bitrate, maxInputSize, channelCount,
                sampleRate, pcmEncoding, initializationData,
                manifestFormat.drmInitData != null ? manifestFormat.drmInitData : drmInitData,
                selectionFlags | manifestFormat.selectionFlags,
                language == null ? manifestFormat.language : language);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Format)) {
            return false;
        }
        Format other = (Format) obj;
        if (bitrate != other.bitrate || maxInputSize != other.maxInputSize
                || channelCount != other.channelCount || sampleRate != other.sampleRate
                || pcmEncoding != other.pcmEncoding
                || selectionFlags != other.selectionFlags
                || !equal(id, other.id) || !equal(sampleMimeType, other.sampleMimeType)
                || !equal(codecs, other.codecs) || !equal(language, other.language)
                || !equal(drmInitData, other.drmInitData)
                || initializationData.size() != other.initializationData.size()) {
            return false;
        }
        for (int i = 0; i < initializationData.size(); i++) {
            if (!java.util.Arrays.equals(initializationData.get(i), other.initializationData.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (id == null ? 0 : id.hashCode());
        result = 31 * result + (sampleMimeType == null ? 0 : sampleMimeType.hashCode());
        result = 31 * result + (codecs == null ? 0 : codecs.hashCode());
        result = 31 * result + bitrate;
        result = 31 * result + channelCount;
        result = 31 * result + sampleRate;
        result = 31 * result + (language == null ? 0 : language.hashCode());
        return result;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
