package app.core;

/**
 * Holds the id of the watch node the home screen last saw connected.
 */
public class NodeManager {
    private static final NodeManager INSTANCE = new NodeManager();

    private volatile String nodeId;

    public static NodeManager getInstance() {
        return INSTANCE;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
