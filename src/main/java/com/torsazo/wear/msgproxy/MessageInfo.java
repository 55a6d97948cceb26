package com.torsazo.wear.msgproxy;

/**
 * One message from a watch: the node it came from, its path and its payload.
 */
public class MessageInfo {
    private final String nodeId;
    private final String path;
    private final byte[] payload;

    public MessageInfo(String nodeId, String path, byte[] payload) {
        this.nodeId = nodeId;
        this.path = path;
        this.payload = payload;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getPayload() {
        return payload;
    }
}
