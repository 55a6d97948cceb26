/*
 * Supplies a fresh zero-capacity ByteBuffer on every call.
 */
package app.core;

import java.nio.ByteBuffer;

public class ByteBufferUtils {
    public static ByteBuffer emptyBuffer() {
        return ByteBuffer.allocate(0);
    }
}
