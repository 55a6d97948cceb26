/*
 * Immutable pair of a Status and a NearbyPeer list, served through ApiResultProvider.Result
 * getters. The list reference is stored as given.
 */
package app.core;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class NodesResult implements ApiResultProvider.Result {
    public final Status status;
    public final List<NearbyPeer> nodes;

    public NodesResult(Status status, List<NearbyPeer> nodes) {
        this.status = status;
        this.nodes = nodes;
    }

    @Override
    public final List<NearbyPeer> getNodes() {
        return this.nodes;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
