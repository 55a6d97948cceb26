package app.core;

import java.nio.ByteBuffer;

import org.java_websocket.enums.Opcode;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.FramedataImpl1;

/**
 * Base of the WebSocket frames: Java-WebSocket's FramedataImpl1, whose check the frames name
 * validate().
 */
public abstract class WebSocketFrame extends FramedataImpl1 {

    public WebSocketFrame(Opcode opcode) {
        super(opcode);
    }

    public abstract void validate() throws InvalidDataException;

    @Override
    public void isValid() throws InvalidDataException {
        validate();
    }

    public ByteBuffer getPayload() {
        return getPayloadData();
    }
}
