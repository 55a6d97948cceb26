package app.core;

import org.java_websocket.enums.Opcode;
import org.java_websocket.exceptions.InvalidDataException;

/**
 * Base of the WebSocket data frames (text, binary, continuous): Java-WebSocket's DataFrame on the
 * frames' own base, with no check of its own.
 */
public abstract class BaseDataFrame extends WebSocketFrame {
    public BaseDataFrame(Opcode opcode) {
        super(opcode);
    }

    @Override
    public void validate() throws InvalidDataException {
    }
}
