package app.core;

/**
 * Details of a connection that IRemoteCallbacks.onConnected passes along.
 */
public class ConnectionInfo {
}
