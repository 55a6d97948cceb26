package app.core;

import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * The node results of the wearable node API (Play services' NodeApi results under the names the
 * code uses): the connected nodes, and the local node.
 */
public interface ApiResultProvider {

    /** The connected nodes. */
    interface Result {
        List<NearbyPeer> getNodes();

        Status getStatus();
    }

    /** The local node. */
    interface LocalNodeResult {
        NearbyPeer getNode();

        Status getStatus();
    }
}
