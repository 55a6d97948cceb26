package com.torsazo.wear.msgproxy;

import java.util.List;

/**
 * Told when the connected watch nodes change and when a message arrives from a watch.
 */
public interface MessageProxyListener {
    void onConnectedNodesChanged(List<NodeInfo> nodes);

    void onMessageReceived(MessageInfo message);
}
