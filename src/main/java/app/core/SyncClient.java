package app.core;

import java.util.List;

/**
 * A client that PrefsSyncManager pushes changed preference keys to. The client reports through
 * its listener the keys it has taken over (or an error).
 */
public interface SyncClient {
    /** Names the client's entries in the sync store. */
    String getKey();

    void setListener(ResultListener<List<String>> listener);

    boolean isConnected();

    void pushChanges(List<String> keys);
}
