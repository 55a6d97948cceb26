/*
 * Turns the platform's node list into NodeInfo values and sends the whole list to each listener
 * registered with MessageProxyClient. Each call reports the full current set, not a difference.
 */
package com.torsazo.wear.msgproxy.server;

import android.content.Context;

import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyListener;
import com.torsazo.wear.msgproxy.NodeInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.Node;

/**
 * Tells the listeners kept by {@link MessageProxyClient} which watch nodes are connected.
 */
public class MmsWearableClient {
    private static volatile MmsWearableClient instance;

    private MmsWearableClient() {
    }

    /**
     * The context is ignored. Double-checked locking on the volatile field creates a single
     * instance.
     */
    public static MmsWearableClient getInstance(Context context) {
        if (instance == null) {
            synchronized (MmsWearableClient.class) {
                if (instance == null) {
                    instance = new MmsWearableClient();
                }
            }
        }
        return instance;
    }

    /** An empty list: no watch is connected. */
    public void updateConnectedNodes(List<Node> nodes) {
        // A new list is built on each call, and every listener receives this same list object, so
        // a listener that modifies it changes what later listeners see.
        List<NodeInfo> infos = new ArrayList<>();
        // nodes must be non-null; iterating a null list throws NullPointerException.
        for (Node node : nodes) {
            infos.add(new NodeInfo(node.getId()));
        }
        for (MessageProxyListener listener : MessageProxyClient.getInstance().getListeners()) {
            listener.onConnectedNodesChanged(infos);
        }
    }
}
