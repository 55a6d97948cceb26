package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The workout records of the user. A fetch ends with a change on the observable, also when it
 * brought no records; queries answer on the main thread.
 */
public class HealthRecordRepository {
    private static final HealthRecordRepository INSTANCE = new HealthRecordRepository();

    private final ListObservable<Collection<SportRecord>> observable = new ListObservable<>();
    private final List<SportRecord> records = new ArrayList<>();

    public interface RecordsCallback {
        void onResult(Collection<SportRecord> records, Throwable error);
    }

    public static HealthRecordRepository getInstance() {
        return INSTANCE;
    }

    public ListObservable<Collection<SportRecord>> getObservable() {
        return observable;
    }

    /**
     * Stores the fetched records and tells the observers.
     */
    public void onRecordsFetched(Collection<SportRecord> fetched) {
        List<SportRecord> copy;
        synchronized (records) {
            records.addAll(fetched);
            copy = new ArrayList<>(records);
        }
        DataManager.getInstance().getMainHandler().post(() -> observable.setValue(copy));
    }

    /** Removes the record of the sport id and tells the observers. */
    public void deleteRecord(String sportId) {
        List<SportRecord> copy;
        synchronized (records) {
            records.removeIf(record -> sportId != null && sportId.equals(record.sportId));
            copy = new ArrayList<>(records);
        }
        DataManager.getInstance().getMainHandler().post(() -> observable.setValue(copy));
    }

    /**
     * The records that start between from and to (inclusive), newest first; limit 0 or less means
     * all, and a sport id, when given, keeps only that sport.
     */
    public void querySportRecords(Date to, Date from, int limit, String sportId, RecordsCallback callback) {
        List<SportRecord> result = new ArrayList<>();
        synchronized (records) {
            for (SportRecord record : records) {
                if (record.startTime < from.getTime() || record.startTime > to.getTime()) {
                    continue;
                }
                if (sportId != null && !sportId.equals(record.sportId)) {
                    continue;
                }
                result.add(record);
            }
        }
        result.sort((l, r) -> Long.compare(r.startTime, l.startTime));
        List<SportRecord> limited = limit > 0 && result.size() > limit ? result.subList(0, limit) : result;
        DataManager.getInstance().getMainHandler().post(() -> callback.onResult(limited, null));
    }
}
