/*
 * WebSocket pong control frame: one constructor copies a ping's payload, and the other sets no
 * payload.
 */
package app.core;

import org.java_websocket.enums.Opcode;
import org.java_websocket.framing.PingFrame;

public class PongFrame extends ControlFrame {
    public PongFrame(PingFrame pingFrame) {
        super(Opcode.PONG);
        setPayload(pingFrame.getPayloadData());
    }

    public PongFrame() {
        super(Opcode.PONG);
    }
}
