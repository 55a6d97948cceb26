/*
 * Byte channel contract with a handshake step: callers can ask whether the handshake finished,
 * write a buffer, flush pending output and check isSecure.
 */
package app.core;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

public interface SecureChannel extends ByteChannel {

    public boolean isHandshakeDone();

    public int writeBuffer(
            ByteBuffer src)
            throws IOException;

    public void flushOutput()
        throws IOException;

    public boolean isSecure();

}
