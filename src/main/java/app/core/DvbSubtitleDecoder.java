/*
 * Decodes DVB subtitle data through a bitmap decoder configured from the stream's initialization
 * data, and wraps each result in a SubtitleOutput.
 */
package app.core;

import java.util.List;

/**
 * DVB 字幕解码器
 */

public final class DvbSubtitleDecoder extends SubtitleDecoderBase {
    public final DvbBitmapDecoder decoder;


    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        // Only the first initialization entry is read; its first four bytes give the page id and
        // the ancillary page id.
        ParsableByteArray initializationByteData = new ParsableByteArray(initializationData.get(0));
        int pageId = initializationByteData.readUnsignedShort();
        int ancillaryPageId = initializationByteData.readUnsignedShort();
        this.decoder = new DvbBitmapDecoder(pageId, ancillaryPageId);
    }

    @Override
    public SubtitleOutput decode(byte[] data, int size, boolean reset) {
        // Clears decoder state before this chunk is decoded.
        if (reset) {
            this.decoder.reset();
        }

        return new SubtitleOutput(this.decoder.decode(data, size));
    }
}
