package app.core;

/**
 * A node of the wearable network connecting (connected true) or disconnecting.
 */
public class NodeConnectionEvent {
    public final boolean connected;
    public final Node node;

    public NodeConnectionEvent(boolean connected, Node node) {
        this.connected = connected;
        this.node = node;
    }
}
