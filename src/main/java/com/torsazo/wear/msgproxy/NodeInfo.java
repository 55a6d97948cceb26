/*
 * Immutable holder for a watch node's id; toString gives NodeInfo{id}.
 */
package com.torsazo.wear.msgproxy;

/**
 * A connected watch node.
 */
public class NodeInfo {
    private final String nodeId;

    public NodeInfo(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    public String toString() {
        return "NodeInfo{" + nodeId + "}";
    }
}
