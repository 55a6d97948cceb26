package com.qualcomm.qti.libraries.assistant.codec;

public interface FrameDecoder {
    /**
     * reset decoder, when decoder has buffered some data,
     * they should be discarded to avoid consuming them in old context.
     */
    void reset();

    int getFrameSize();
    int getSampleSize();
    void close();

    byte[] decode(byte[] packet);

    void checkFrame(byte[] data, FrameInfo info);

    boolean updateParams(byte[] info);
    void open();

    /**
     * Implementations call reset() before checking a frame, so each result describes only the
     * current frame.
     */
    class FrameInfo {
        public boolean duplicate;
        public int missingFrames;
        public void reset() {
            duplicate = false;
            missingFrames = 0;
        }
    }
}
