package app.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Today's health figures for the home screens. Observers get the stats on the main thread: once
 * when they subscribe and again after every refresh. Stats are keyed by the day's start in epoch
 * seconds.
 */
public class HealthDataCenter {
    private static final String TAG = "HealthDataCenter";
    private static volatile HealthDataCenter sInstance;

    /**
     * Receives the daily stats. type is the DataType ordinal the change came from, or -1 when the
     * whole day was reloaded.
     */
    public interface DailyStatsObserver {
        void onDailyStats(int type, SparseArray<HealthDataStats> dayMap);
    }

    private final CopyOnWriteArrayList<DailyStatsObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile SparseArray<HealthDataStats> dailyStats = new SparseArray<>();

    public static HealthDataCenter getInstance() {
        if (sInstance == null) {
            synchronized (HealthDataCenter.class) {
                if (sInstance == null) {
                    sInstance = new HealthDataCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Delivers the stats held now, then starts a reload. Clearing the returned task stops the
     * deliveries.
     */
    public Releasable2 observeDailyStats(final DailyStatsObserver observer) {
        observers.add(observer);
        final SparseArray<HealthDataStats> current = dailyStats;
        mainHandler.post(() -> {
            if (observers.contains(observer)) {
                observer.onDailyStats(-1, current);
            }
        });
        refresh();
        return new ClearableTask(() -> observers.remove(observer));
    }

    /**
     * Reloads today's stats for the current user on the data work thread, then tells every
     * observer.
     */
    public void refresh() {
        DataManager.getInstance().getWorkHandler().post(() -> {
            long start = TimeUtils2.getDayStartMillis(System.currentTimeMillis());
            HealthDataQuery query = new HealthDataQuery(AppContext.getContext(), DataManager.getInstance());
            query.setRange(start, start + TimeUtils2.SECONDS_PER_DAY * 1000L);
            query.load(UserManager.getUserId(), null);
            SparseArray<HealthDataStats> result = query.getResults();
            final SparseArray<HealthDataStats> stats = result != null ? result : new SparseArray<>();
            dailyStats = stats;
            Logger2.log(TAG, "daily stats loaded: " + stats.size());
            mainHandler.post(() -> {
                for (DailyStatsObserver observer : observers) {
                    observer.onDailyStats(-1, stats);
                }
            });
        });
    }

    /**
     * Today's rounded total of the given type, 0 when nothing is loaded.
     */
    public int getTodayTotal(com.torsazo.health.core.data.pojo.DataType type) {
        HealthDataStats stats = dailyStats.get(TimeUtils2.getTodayStartSeconds());
        return stats == null ? 0 : stats.getTotalRounded(type);
    }
}
