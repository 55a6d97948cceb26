/*
 * Immutable pair of a Status and a NearbyPeer exposed as a LocalNodeResult; both getters return
 * exactly the values given to the constructor.
 */
package app.core;

import com.google.android.gms.common.api.Status;

public final class NodeResult implements ApiResultProvider.LocalNodeResult {

  public final Status status;

  public final NearbyPeer node;

  public NodeResult(Status status, NearbyPeer node) {
    this.status = status;
    this.node = node;
  }

  @Override
  public final NearbyPeer getNode() {
    return node;
  }

  @Override
  public final Status getStatus() {
    return status;
  }
}
