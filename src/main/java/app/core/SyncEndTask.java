/*
 * Runnable that finishes a sync for one key on a BleSyncManager: when run, it removes any end task
 * stored under that key in the manager's end-task map, then reports the END state with 100 to the
 * listener.
 */
package app.core;

import com.calrovia.ble.bean.constant.DataSyncingState;

public class SyncEndTask implements Runnable {
    public String key;
    public SyncStateListener listener;
    public final BleSyncManager syncManager;
    public SyncEndTask(BleSyncManager syncManager, String key, SyncStateListener listener) {
        this.syncManager = syncManager;
        this.key = key;
        this.listener = listener;
    }

    public void run() {
        SyncEndTask existEndTask = (SyncEndTask) BleSyncManager.getEndTasks(this.syncManager).get(this.key);
        if ((existEndTask != null)) {
            BleSyncManager.getEndTasks(this.syncManager).remove(this.key);
        }

        BleSyncManager.notifySyncState(this.syncManager, this.listener, this.key, DataSyncingState.END, 100);
    }
}
