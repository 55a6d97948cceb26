package app.core;

import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.api.TorsazoApiClient;

import java.util.List;

/**
 * The nodes of the wearable network: the connected ones, the local one, and listeners told when a
 * node connects or disconnects.
 */
public interface NodeApi {

    PendingResult<NodeListResult> getConnectedNodes(TorsazoApiClient client);

    PendingResult<NodeResult> getLocalNode(TorsazoApiClient client);

    PendingResult<Status> addListener(TorsazoApiClient client, NodeListener listener);

    PendingResult<Status> removeListener(TorsazoApiClient client, NodeListener listener);

    interface NodeListener {
        void onPeerConnected(Node node);

        void onPeerDisconnected(Node node);
    }

    /** A listener interested in the peer (watch) side of the connection. */
    interface PeerListener extends NodeListener {
    }

    interface NodeListResult extends Result {
        List<Node> getNodes();
    }

    interface NodeResult extends Result {
        Node getNode();
    }
}
