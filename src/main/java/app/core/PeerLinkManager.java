/*
 * Bundles a PeerHandler and two context-built handlers behind several peer and data interfaces.
 * Adding and requesting peer ids go only to peerHandler, as does setEnabled. setPeerId and stop
 * reach all three handlers in a fixed order.
 */
package app.core;

import android.content.Context;

import java.util.List;

public class PeerLinkManager implements PeerSource, PeerNodeSource, DataEventListener, DataRequester {
    public final PeerHandler peerHandler;
    public final PrimaryHandler primaryHandler;
    public final SecondaryHandler secondaryHandler;

    public PeerLinkManager(Context context) {
        // The anonymous handler reports the manager's own name, so both return "peer".
        peerHandler = new PeerHandler() {
            @Override
            public String getName() {
                return PeerLinkManager.this.getName();
            }
        };

        primaryHandler = new PrimaryHandler(context) {
        };

        secondaryHandler = new SecondaryHandler(context) {
        };
    }

    @Override
    public String getName() {
        return "peer";
    }

    @Override
    public void addPeerIds(List<String> peerIds) {
        peerHandler.addPeerIds(peerIds);
    }

    @Override
    public void removePeerIds(List<String> peerIds) {
    }

    @Override
    public void requestPeerIds(ValueCallback<List<String>> peerIdCallback) {
        peerHandler.requestPeerIds(peerIdCallback);
    }

    @Override
    public void onNodesChanged(List<SportSummary> data) {
    }

    @Override
    public void fetchPeerNodes(ValueCallback<List<PeerNode>> nodesCallback) {
    }

    @Override
    public void setListener(DataRequestListener listener) {
    }

    @Override
    public void requestData(ValueCallback<String> dataCallback) {
    }

    @Override
    public void onDataChanged(ValueCallback<DateRange> dateRange) {
    }

    /**
     * Each handler gets the same id: peerHandler first, then primary, then secondary. stop keeps
     * the same order.
     */
    public void setPeerId(String peerId) {
        peerHandler.setPeerId(peerId);
        primaryHandler.setPeerId(peerId);
        secondaryHandler.setPeerId(peerId);
    }

    public void setEnabled(boolean enabled) {
        peerHandler.setEnabled(enabled);
    }

    public void stop() {
        peerHandler.stop();
        primaryHandler.stop();
        secondaryHandler.stop();
    }
}
