/*
 * Contract for a WebSocket protocol draft. A draft can copy itself, match a protocol or handshake,
 * read, write and create frames, reset, and report its protocol. Reading and creating frames may
 * throw InvalidDataException.
 */
package app.core;

import org.java_websocket.exceptions.InvalidDataException;

public interface WebSocketDraft {
    WebSocketDraft copyDraft();

    boolean acceptsProtocol(String protocol);

    void readFrame(WebSocketFrame frame) throws InvalidDataException;

    void writeFrame(WebSocketFrame frame);

    boolean matchesHandshake(String protocol);

    void createFrame(WebSocketFrame frame) throws InvalidDataException;

    String getProtocol();

    void reset();

    String toString();

}
