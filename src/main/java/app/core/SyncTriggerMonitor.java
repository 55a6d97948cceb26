package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes requests to read the band's data now to its listeners.
 */
public final class SyncTriggerMonitor {
    private static final SyncTriggerMonitor INSTANCE = new SyncTriggerMonitor();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onSyncRequested();
    }

    public static SyncTriggerMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void requestSync() {
        for (Listener listener : listeners) {
            listener.onSyncRequested();
        }
    }
}
