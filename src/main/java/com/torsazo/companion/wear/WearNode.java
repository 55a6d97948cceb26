package com.torsazo.companion.wear;

import app.core.Node;

/**
 * A paired watch as the phone sees it: its ids and name, how it is connected and its battery
 * level (-1 when not known).
 */
public class WearNode implements Node {
    public String nodeId;
    public String nodeName;
    public String deviceId;
    public WearPairingPool.ConnectionState connectionState = WearPairingPool.ConnectionState.Disconnected;
    public int batteryLevel = -1;

    @Override
    public String getId() {
        return nodeId;
    }

    @Override
    public String getDisplayName() {
        return nodeName;
    }

    /** True when the watch is connected directly, not through the cloud. */
    @Override
    public boolean isNearby() {
        return connectionState == WearPairingPool.ConnectionState.ConnectedNearby;
    }
}
