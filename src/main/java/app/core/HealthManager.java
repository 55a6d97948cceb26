package app.core;

import com.torsazo.health.core.data.pojo.DataType;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reloads today's health data for the watch home screens and reports loading to views. The count
 * is today's step total.
 */
public class HealthManager {
    private static final HealthManager INSTANCE = new HealthManager();

    private final CopyOnWriteArrayList<HealthLoadingListener> listeners = new CopyOnWriteArrayList<>();
    private Releasable2 syncTask;

    public static HealthManager getInstance() {
        return INSTANCE;
    }

    public void addListener(HealthLoadingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(HealthLoadingListener listener) {
        listeners.remove(listener);
    }

    public int getCount() {
        return HealthDataCenter.getInstance().getTodayTotal(DataType.Step);
    }

    /**
     * Listeners see loading start at once and stop when the reloaded stats arrive. A sync already
     * running is replaced.
     */
    public void syncData() {
        for (HealthLoadingListener listener : listeners) {
            listener.setLoadingIndicator(true);
        }
        if (syncTask != null) {
            syncTask.clear();
        }
        final boolean[] first = {true};
        syncTask = HealthDataCenter.getInstance().observeDailyStats((type, dayMap) -> {
            // The first delivery is the stats held before the reload.
            if (first[0]) {
                first[0] = false;
                return;
            }
            syncTask.clear();
            syncTask = null;
            for (HealthLoadingListener listener : listeners) {
                listener.setLoadingIndicator(false);
            }
        });
    }
}
