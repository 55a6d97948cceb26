/*
 * Stand-in for the vendor speech engine's (SDS) audio buffer handle, a native type that can't be
 * had here: the direct buffer a TTS read fills and its size in bytes.
 */
package com.torsazo.speech.sds;

import java.nio.ByteBuffer;

public class Buf {
    private final ByteBuffer buffer;
    private final int size;

    public Buf(ByteBuffer buffer, int size) {
        this.buffer = buffer;
        this.size = size;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getSize() {
        return size;
    }
}
