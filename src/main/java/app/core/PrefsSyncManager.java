/*
 * Tracks which registered sync clients have taken each changed key in a PrefsStore and drops a key
 * once all of them have. notifyClients pushes keys to each connected client lacking an entry for
 * them; a client's result list marks those keys taken through restoreClient, and an error goes to
 * the optional callback. Store edits in applyChanges and restoreClient are wrapped in
 * beginBatchEdit and endBatchEdit.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrefsSyncManager {
    public final Map<SyncClient, ResultListener<List<String>>> pendingClients = new HashMap<>(2);
    public SyncCallback callback;
    public final PrefsStore store;

    public PrefsSyncManager(PrefsStore store) {
        this.store = store;
    }

    private void onClientResult(SyncClient client, List<String> result, Throwable error) {
        // A non-null result wins over the error; when both are null nothing happens.
        if (result != null) {
            restoreClient(client.getKey(), result);
        } else if (error != null) {
            SyncCallback callback = this.callback;
            if (callback != null) {
                callback.onError(error);
            }
        }
    }

    public void addClient(SyncClient client) {
        // Null and already registered clients are ignored; the map relies on the client's equals
        // and hashCode.
        if (client != null && !this.pendingClients.keySet().contains(client)) {
            ResultListener<List<String>> listener = (result, error) -> onClientResult(client, result, error);
            client.setListener(listener);
            this.pendingClients.put(client, listener);
        }
    }

    public final boolean isKeyInAllClients(String key) {
        for (SyncClient client : this.pendingClients.keySet()) {
            if (!hasEntry(client.getKey(), key)) {
                return false;
            }
        }
        return true;
    }

    public final void deleteKey(String key) {
        this.store.remove(key);
    }

    /**
     * Keys with no client entry are removed. The others are cleared, marked as taken by no client,
     * and pushed only after the batch is closed.
     */
    public void applyChanges(List<String> keys) {
        if (keys.isEmpty()) {
            return;
        }
        List<String> deleteKeys = new ArrayList<>(keys.size());
        this.store.beginBatchEdit();
        for (String key : keys) {
            // With no clients registered every key counts as new and is simply removed.
            if (isNewKey(key)) {
                deleteKey(key);
            } else {
                deleteKeys.add(key);
                clearKey(key);
                for (SyncClient client : this.pendingClients.keySet()) {
                    String clientKey = client.getKey();
                    setEntry(clientKey, key, false);
                }
            }
        }
        this.store.endBatchEdit();
        // Only the kept keys are passed on, and the connected-state result is ignored here.
        notifyClients(deleteKeys);
    }

    public final boolean hasEntry(String entry, String key) {
        return this.store.containsEntry(entry, key);
    }

    public final void clearKey(String key) {
        this.store.removeEntries(key);
        this.store.removeKey(key);
    }

    public final void setEntry(String entry, String key, boolean value) {
        this.store.putEntry(entry, key, value);
    }

    public final boolean isNewKey(String key) {
        for (SyncClient client : this.pendingClients.keySet()) {
            if (hasEntry(client.getKey(), key)) {
                return false;
            }
        }
        return true;
    }

    public final void restoreClient(String clientKey, List<String> keys) {
        // Each listed key is marked taken by this client; a key now held by every client is
        // removed in the same batch.
        this.store.beginBatchEdit();
        for (String key : keys) {
            setEntry(clientKey, key, true);
            if (isKeyInAllClients(key)) {
                deleteKey(key);
            }
        }
        this.store.endBatchEdit();
    }

    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }

    public boolean syncFromStore() {
        List<String> keys = this.store.getAllKeys();
        // An empty store returns true even if a client is disconnected; otherwise any disconnected
        // client makes this false.
        if (!keys.isEmpty() && !notifyClients(keys)) {
            return false;
        }
        return true;
    }

    public final boolean notifyClients(List<String> changeSet) {
        boolean diff = true;
        for (SyncClient client : this.pendingClients.keySet()) {
            String clientKey = client.getKey();
            List<String> input = new ArrayList<>(changeSet.size());
            for (String k : changeSet) {
                if (!hasEntry(clientKey, k)) {
                    input.add(k);
                }
            }
            // A disconnected client gets nothing and makes the result false, but the loop still
            // pushes to the remaining clients.
            if (!client.isConnected()) {
                diff = false;
            } else if (!input.isEmpty()) {
                client.pushChanges(input);
            }
        }
        return diff;
    }
}
