/*
 * Describes a peer by id, display name and whether it is nearby.
 */
package app.core;

public interface NearbyPeer {

    String getId();

    String getDisplayName();

    boolean isNearby();

}
