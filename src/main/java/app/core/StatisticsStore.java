package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the statistics records the recorder hands over after a link is made (BleAgentImpl's
 * statistics sync), until the recorder confirms them and they are cleared for that recorder.
 */
public final class StatisticsStore {
    private static final StatisticsStore INSTANCE = new StatisticsStore();

    private final List<StatisticsResult> results = new ArrayList<>();

    public static StatisticsStore getInstance() {
        return INSTANCE;
    }

    public synchronized boolean saveStatistics(StatisticsResult result) {
        return results.add(result);
    }

    /** Drops what was kept once the recorder with this id has been synced. */
    public synchronized void clearStatistics(String deviceId) {
        results.clear();
    }
}
