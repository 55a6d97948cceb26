package app.core;

/**
 * A device in the wearable network: this phone or a watch.
 */
public interface Node {
    String getDisplayName();

    String getId();

    /** True when the node is reached directly, not through the cloud. */
    boolean isNearby();
}
