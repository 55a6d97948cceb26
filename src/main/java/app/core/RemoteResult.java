package app.core;

/**
 * The result of a remote call, handed to IRemoteCallbacks.onResult.
 */
public interface RemoteResult {
}
