/*
 * Lazily created singleton that remembers one connected wearable node. Construction needs
 * WearableHost.initialize to have run. It then retries on the main looper every five seconds until
 * the shared client is connected, and asks that client for the connected nodes, keeping the first
 * one. Peer callbacks then overwrite the node, and getConnectedNode returns null until a node is
 * known.
 */
package com.torsazo.wear.host;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.wear.util.LogUtils;

import app.core.WearApis;
import app.core.Node;
import app.core.NodeApi;

/**
 * Keeps track of the currently connected wearable node.
 */
public class WearableServiceRegistry implements NodeApi.NodeListener {
    private static final String TAG = "WearableServiceRegistry";
    private static WearableServiceRegistry sInstance;
    private Node mConnectedNode;
    /**
     * Bound to the main looper, so retries run on the main thread whatever thread created the
     * registry.
     */
    private Handler mHandler;

    private WearableServiceRegistry() {
        this.mHandler = new Handler(Looper.getMainLooper());
        this.fetchConnectedNode();
    }

    private void fetchConnectedNode() {
        final TorsazoApiClient sharedClient = WearableHost.getSharedClient();
        if (!sharedClient.isConnected()) {
            Log.w("WearableServiceRegistry", "Client not connected, will retry");
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WearableServiceRegistry.this.fetchConnectedNode();
                }
            }, 5000L);
            return;
        }
        WearApis.NODE_API.getConnectedNodes(sharedClient).setResultCallback(new ResultCallback<NodeApi.NodeListResult>() {
            @Override
            public void onResult(final NodeApi.NodeListResult nodeListResult) {
                LogUtils.LOGD("WearableServiceRegistry", "onResult " + nodeListResult.getNodes().size());
                // An empty list leaves the current node as it is, which is null if no peer event
                // has arrived.
                if (nodeListResult.getNodes().size() > 0) {
                    // Only the first reported node is kept when several are connected.
                    WearableServiceRegistry.this.mConnectedNode = (Node) nodeListResult.getNodes().get(0);
                }
            }
        });
    }

    public static WearableServiceRegistry getInstance() {
        synchronized (WearableServiceRegistry.class) {
            if (WearableServiceRegistry.sInstance == null) {
                WearableServiceRegistry.sInstance = new WearableServiceRegistry();
            }
            return WearableServiceRegistry.sInstance;
        }
    }

    public Node getConnectedNode() {
        return this.mConnectedNode;
    }

    @Override
    public void onPeerConnected(final Node mConnectedNode) {
        LogUtils.LOGD("WearableServiceRegistry", "onPeerConnected");
        this.mConnectedNode = mConnectedNode;
    }

    @Override
    public void onPeerDisconnected(final Node node) {
        LogUtils.LOGD("WearableServiceRegistry", "onPeerDisconnected");
        // Cleared on any disconnect, without checking that the departing node is the remembered
        // one.
        this.mConnectedNode = null;
    }
}
