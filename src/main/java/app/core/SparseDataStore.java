package app.core;

import android.util.SparseArray;

/**
 * The day stats of the phone's health data (steps, exercise, active, calories, distance), keyed by
 * the day's start in epoch seconds. Loads run on the data work thread and answer on the main
 * thread; after a sync the stats of the synced range go to every observer of the store.
 */
public class SparseDataStore {
    private static final SparseDataStore INSTANCE = new SparseDataStore();

    private final ListObservable<SparseArray<HealthDataStats>> observable = new ListObservable<>();

    public static SparseDataStore getInstance() {
        return INSTANCE;
    }

    public ListObservable<SparseArray<HealthDataStats>> getObservable() {
        return observable;
    }

    /**
     * Hands the stats of [startTime, endTime) to the observer only.
     */
    public void load(SparseObserver<SparseArray<HealthDataStats>> observer, long startTime, long endTime) {
        DataManager.getInstance().getWorkHandler().post(() -> {
            SparseArray<HealthDataStats> stats = query(startTime, endTime);
            DataManager.getInstance().getMainHandler().post(() -> observer.onValue(observable, stats));
        });
    }

    /**
     * Tells every observer the stats of [startTime, endTime), e.g. after that range was synced.
     */
    public void notifyChanged(long startTime, long endTime) {
        DataManager.getInstance().getWorkHandler().post(() -> {
            SparseArray<HealthDataStats> stats = query(startTime, endTime);
            DataManager.getInstance().getMainHandler().post(() -> observable.setValue(stats));
        });
    }

    private SparseArray<HealthDataStats> query(long startTime, long endTime) {
        HealthDataQuery query = new HealthDataQuery(AppContext.getContext(), DataManager.getInstance());
        query.setRange(startTime, endTime);
        query.load(UserManager.getUserId(), null);
        SparseArray<HealthDataStats> stats = query.getResults();
        return stats != null ? stats : new SparseArray<>();
    }
}
