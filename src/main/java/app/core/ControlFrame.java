/*
 * Base for WebSocket control frames; its validate accepts any frame and throws nothing.
 */
package app.core;

import org.java_websocket.enums.Opcode;
import org.java_websocket.exceptions.InvalidDataException;

public abstract class ControlFrame extends WebSocketFrame {

    public ControlFrame(Opcode opcode) {
        super(opcode);
    }

    @Override
    public void validate() throws InvalidDataException {
    }
}
