package com.torsazo.companion.wear;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The paired watches and which one is connected. Listeners are told, with the watches and the
 * connected one's id, whenever the connected watch is set.
 */
public class WearPairingPool {
    public enum ConnectionState {
        ConnectedNearby,
        ConnectedCloud,
        Disconnected
    }

    public interface NodeListener {
        void onNodesChanged(List<WearNode> nodes, String connectedNodeId);
    }

    private static final WearPairingPool INSTANCE = new WearPairingPool();

    private final List<WearNode> nodes = new ArrayList<>();
    private final List<NodeListener> listeners = new ArrayList<>();

    public static WearPairingPool getInstance() {
        return INSTANCE;
    }

    public synchronized void addNodeListener(NodeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeNodeListener(NodeListener listener) {
        listeners.remove(listener);
    }

    /** Keeps the paired watch, in place of one kept with the same id. */
    public synchronized void putNode(WearNode node) {
        nodes.removeIf(kept -> TextUtils.equals(kept.nodeId, node.nodeId));
        nodes.add(node);
    }

    public void setConnectedNodeId(String nodeId) {
        List<NodeListener> targets;
        List<WearNode> current;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
            current = new ArrayList<>(nodes);
        }
        for (NodeListener listener : targets) {
            listener.onNodesChanged(current, nodeId);
        }
    }
}
