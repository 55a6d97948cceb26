package app.core;

/**
 * A message received from another node: the path it was sent to, its payload and its sender.
 */
public interface MessageEvent {
    byte[] getData();

    String getPath();

    String getSourceNodeId();
}
