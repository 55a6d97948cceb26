/*
 * Wraps a native decoder from the SbcLibWrapper library, which is loaded when the class
 * initialises. open obtains the native handle that decode passes on, and close releases it when
 * one is held. With no frame index read, duplicates are found by comparing each packet's full
 * contents with the previous one.
 */
package com.qualcomm.qti.libraries.assistant.codec;

import java.util.Arrays;

import app.core.ByteUtils;
import app.core.Logger2;

public class SbcDecoder implements FrameDecoder {
    static {
        System.loadLibrary("SbcLibWrapper");
    }

    /**
     * Native decoder handle; 0 before open, and close skips the native call while it is 0.
     */
    public long handle;
    public byte[] lastFrame;

    @Override
    public void reset() {
    }

    @Override
    public int getFrameSize() {
        return 64;
    }

    @Override
    public int getSampleSize() {
        return 1;
    }

    @Override
    public void close() {
        if (handle != 0) {
            Logger2.debug("SbcDecoder", "close: 0x%x", handle);
            closeNative(handle);
        }
    }

    @Override
    public byte[] decode(byte[] packet) {
        return decodeNative(handle, packet);
    }

    @Override
    public void checkFrame(byte[] data, FrameInfo info) {
        info.reset();
        // The first packet is never a duplicate because lastFrame starts null; the array is then
        // kept by reference.
        if (lastFrame != null && Arrays.equals(data, lastFrame)) {
            Logger2.warn("SbcDecoder", "duplicated frames, head bytes: %s, size: %d",
                    ByteUtils.formatBytesRange(data, 0, 8), data.length);
            info.duplicate = true;
        }
        lastFrame = data;
    }

    @Override
    public boolean updateParams(byte[] info) {
        return true;
    }

    @Override
    public void open() {
        handle = openNative();
        Logger2.debug("SbcDecoder", "open, result: 0x%x", handle);
    }

    public native long openNative();

    public native void closeNative(long handler);

    public native byte[] decodeNative(long handler, byte[] packet);
}
