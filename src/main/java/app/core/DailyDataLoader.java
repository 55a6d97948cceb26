/*
 * Finds which days of the month hold stored data of one kind within a time range, and publishes
 * them to observers through getDayListData. fetchFromLocal picks a loader from the numeric type
 * given at construction. Each loader queries its source off the UI thread, reduces the timestamps
 * to distinct day-of-month numbers in ascending order, and posts that list to the UI handler,
 * where it is set on dayListData. Every loader writes the same observable, so the last result to
 * reach the UI thread wins. fetchFromCloud instead invalidates the range and asks the sport store
 * to sync summaries.
 */
package app.core;

import android.content.Context;
import android.util.SparseArray;

import com.torsazo.health.common.data.pojo.ActivityType;
import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the fetchFromCloud and fetchFromLocal hooks of ItemSource.
 */
public class DailyDataLoader extends ItemSource {
    public Context context;
    /**
     * fetchFromLocal switches on this code; a code with no branch loads nothing.
     */
    public int dataType;
    /**
     * Holds the latest sorted list of day numbers; each load replaces it rather than merging with
     * it.
     */
    public final ListObservable<List<Integer>> dayListData;

    public DailyDataLoader(Context context, int type) {
        this.dayListData = new MutableListObservable<>();
        this.context = context;
        this.dataType = type;
    }
    /**
     * Returns at once, because the query runs later on the work handler thread, so callers must
     * observe dayListData rather than expect a result here.
     */
    public final void loadAutoSleep(final long startTime, final long endTime) {
        DataManager.getInstance().getWorkHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.loadAutoSleepDays(startTime, endTime);
            }
        });
    }

    private void loadAutoSleepDays(long startTime, long endTime) {
        // Matches AutoSleep sessions in the range; each session counts on the day its start time
        // falls on.
        List<DataSession> sessions = DataManager.getInstance().getDatabase().getSessionDao().query(ActivityType.AutoSleep, startTime, endTime);
        List<Integer> days = new ArrayList();
        // A null or empty result skips the loop but still posts an empty list, which clears any
        // days shown before.
        if (sessions != null && sessions.size() > 0) {
            Calendar c = Calendar.getInstance();
            for (DataSession session : sessions) {
                c.setTimeInMillis(session.startTime);
                // Only the day of month is kept, in the default time zone; a session starting on 5
                // March and one on 5 April both give 5, so a range that spans two months merges
                // their days.
                int day = c.get(Calendar.DAY_OF_MONTH);
                // The contains check keeps each day once; starts on the 3rd, 1st and 3rd give [3,
                // 1] here and [1, 3] after sorting.
                if (!days.contains(Integer.valueOf(day))) {
                    days.add(Integer.valueOf(day));
                }
            }
            Collections.sort(days);
        }
        // The list is handed to the UI handler so that setValue runs on that thread and not on the
        // work thread.
        DataManager.getInstance().getUiHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.postAutoSleepDays(days);
            }
        });
    }

    private void postAutoSleepDays(List<Integer> days) {
        this.dayListData.setValue(days);
    }

    public final void loadTemperature(final long startTime, final long endTime) {
        DataManager.getInstance().getWorkHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.loadTemperatureDays(startTime, endTime);
            }
        });
    }
    private void loadTemperatureDays(long startTime, long endTime) {
        // Temperature points come from the data point DAO, not the session DAO, and then go
        // through the same day reduction as sleep.
        List<DataPoint> sessions = DataManager.getInstance().getDataPointDao().query(DataType.Temperature, startTime, endTime);
        List<Integer> days = new ArrayList();
        if (sessions != null && sessions.size() > 0) {
            Calendar c = Calendar.getInstance();
            for (DataPoint session : sessions) {
                c.setTimeInMillis(session.startTime);
                int day = c.get(Calendar.DAY_OF_MONTH);
                if (!days.contains(Integer.valueOf(day))) {
                    days.add(Integer.valueOf(day));
                }
            }
            Collections.sort(days);
        }
        DataManager.getInstance().getUiHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.postTemperatureDays(days);
            }
        });
    }

    private void postTemperatureDays(List<Integer> days) {
        this.dayListData.setValue(days);
    }

    public final void loadBloodOxygen(final long startTime, final long endTime) {
        DataManager.getInstance().getWorkHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.loadBloodOxygenDays(startTime, endTime);
            }
        });
    }
    private void loadBloodOxygenDays(long startTime, final long endTime) {
        // Blood oxygen points go through the same query-by-type and day reduction as temperature.
        List<DataPoint> sessions = DataManager.getInstance().getDataPointDao().query(DataType.BloodOxygen, startTime, endTime);
        List<Integer> days = new ArrayList();
        if (sessions != null && sessions.size() > 0) {
            Calendar c = Calendar.getInstance();
            for (DataPoint session : sessions) {
                c.setTimeInMillis(session.startTime);
                int day = c.get(Calendar.DAY_OF_MONTH);
                if (!days.contains(Integer.valueOf(day))) {
                    days.add(Integer.valueOf(day));
                }
            }
            Collections.sort(days);
        }
        DataManager.getInstance().getUiHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.postBloodOxygenDays(days);
            }
        });
    }

    private void postBloodOxygenDays(List<Integer> days) {
        this.dayListData.setValue(days);
    }

    public final void loadPressure(final long startTime, final long endTime) {
        DataManager.getInstance().getWorkHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.loadPressureDays(startTime, endTime);
            }
        });
    }

    private void loadPressureDays(long startTime, long endTime) {
        // Pressure points go through the same query-by-type and day reduction.
        List<DataPoint> sessions = DataManager.getInstance().getDataPointDao().query(DataType.Pressure, startTime, endTime);
        List<Integer> days = new ArrayList();
        if (sessions != null && sessions.size() > 0) {
            Calendar c = Calendar.getInstance();
            for (DataPoint session : sessions) {
                c.setTimeInMillis(session.startTime);
                int day = c.get(Calendar.DAY_OF_MONTH);
                if (!days.contains(Integer.valueOf(day))) {
                    days.add(Integer.valueOf(day));
                }
            }
            Collections.sort(days);
        }
        DataManager.getInstance().getUiHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.postPressureDays(days);
            }
        });
    }

    private void postPressureDays(List<Integer> days) {
        this.dayListData.setValue(days);
    }

    public final void loadNoise(final long startTime, final long endTime) {
        DataManager.getInstance().getWorkHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.loadNoiseDays(startTime, endTime);
            }
        });
    }
    private void loadNoiseDays(long startTime, long endTime) {
        // Noise points are queried with the NOISE_DECIBEL type.
        List<DataPoint> sessions = DataManager.getInstance().getDataPointDao().query(DataType.NOISE_DECIBEL, startTime, endTime);
        List<Integer> days = new ArrayList();
        if (sessions != null && sessions.size() > 0) {
            Calendar c = Calendar.getInstance();
            for (DataPoint session : sessions) {
                c.setTimeInMillis(session.startTime);
                int day = c.get(Calendar.DAY_OF_MONTH);
                if (!days.contains(Integer.valueOf(day))) {
                    days.add(Integer.valueOf(day));
                }
            }
            Collections.sort(days);
        }
        DataManager.getInstance().getUiHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.postNoiseDays(days);
            }
        });
    }
    private void postNoiseDays(List<Integer> days) {
        this.dayListData.setValue(days);
    }

    public final void loadHeartRate(final long startTime, final long endTime) {
        DataManager.getInstance().getWorkHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.loadHeartRateDays(startTime, endTime);
            }
        });
    }
    private void loadHeartRateDays(long startTime, long endTime) {
        // Heart-rate days come from health records queried by time alone, with no type filter, and
        // use each record's timestamp field.
        List<HealthRecord> sessions = DataManager.getInstance().getRecordDao().query(startTime, endTime);
        List<Integer> days = new ArrayList();
        if (sessions != null && sessions.size() > 0) {
            Calendar c = Calendar.getInstance();
            for (HealthRecord session : sessions) {
                c.setTimeInMillis(session.timestamp);
                int day = c.get(Calendar.DAY_OF_MONTH);
                if (!days.contains(Integer.valueOf(day))) {
                    days.add(Integer.valueOf(day));
                }
            }
            Collections.sort(days);
        }
        DataManager.getInstance().getUiHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.postHeartRateDays(days);
            }
        });
    }
    private void postHeartRateDays(List<Integer> days) {
        this.dayListData.setValue(days);
    }

    public final void loadSteps(final long startTime, final long endTime) {
        DataManager.getInstance().getWorkHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.loadStepDays(startTime, endTime);
            }
        });
    }
    private void loadStepDays(long startTime, long endTime) {
        // Step days come from aggregated stats, not raw rows; the query is built, given the range
        // and loaded on this work thread, and its results are read right after load returns.
        HealthDataQuery query = new HealthDataQuery(AppContext.getContext(), DataManager.getInstance());
        query.setRange(startTime, endTime);
        query.load(UserManager.getUserId(), null);
        SparseArray<HealthDataStats> stats = query.getResults();
        List<Integer> days = new ArrayList();
        if (stats != null && stats.size() > 0) {
            Calendar c = Calendar.getInstance();
            // Walks the sparse array by index with valueAt; its keys are not used.
            for (int i = 0; i < stats.size(); i++) {
                HealthDataStats s = stats.valueAt(i);
                // The base time is in seconds, so it is converted to milliseconds first; 86,400
                // seconds becomes 86,400,000 ms.
                c.setTimeInMillis(TimeUnit.SECONDS.toMillis(s.getBaseSecond()));
                int day = c.get(Calendar.DAY_OF_MONTH);
                if (!days.contains(Integer.valueOf(day))) {
                    days.add(Integer.valueOf(day));
                }
            }
            Collections.sort(days);
        }
        DataManager.getInstance().getUiHandler().post(new Runnable() {
            public void run() {
                DailyDataLoader.this.postStepDays(days);
            }
        });
    }
    private void postStepDays(List<Integer> days) {
        this.dayListData.setValue(days);
    }
    /**
     * Unlike the other loaders this one does not post to the work handler; the sport store runs
     * the query and invokes the callback on whatever thread it uses, and the callback then posts
     * to the UI handler.
     */
    public final void loadRecords(final long startTime, final long endTime) {
        // The store takes the range end first, then the start
        SportDataStore.getInstance().querySummaries(new Date(endTime), new Date(startTime), -1, null, new IQueryCallback<SportSummary>() {
            public void onQueryResult(Collection<SportSummary> result, Throwable exception) {
                if (exception != null) {
                    return;
                }
                // Declared final so that the inner Runnable can capture it.
                final List<Integer> days = new ArrayList();
                // A failed query publishes nothing. A null result posts an empty list.
                if (result != null) {
                    Calendar c = Calendar.getInstance();
                    for (SportSummary sportSummary : result) {
                        // Each summary counts on the day of its millisecond timestamp.
                        c.setTimeInMillis(sportSummary.timestamp);
                        int day = c.get(Calendar.DAY_OF_MONTH);
                        if (!days.contains(Integer.valueOf(day))) {
                            days.add(Integer.valueOf(day));
                        }
                    }
                    Collections.sort(days);
                }
                DataManager.getInstance().getUiHandler().post(new Runnable() {
                    public void run() {
                        DailyDataLoader.this.postRecordDays(days);
                    }
                });
            }
        });
    }
    private void postRecordDays(List<Integer> days) {
        this.dayListData.setValue(days);
    }

    @Override
    public void fetchFromCloud(long start, long end) {
        // Invalidates cached data for the range first, then requests a sync in the store's
        // end-then-start order with Integer.MAX_VALUE as its third argument; nothing here reloads
        // the local day list.
        DataManager.getInstance().invalidate(start, end);
        SportDataStore.getInstance().syncSummaries(new Date(end), new Date(start), Integer.MAX_VALUE);
    }

    @Override
    public void fetchFromLocal(long startTime, long endTime) {
        // Dispatch: 4 sleep, 1 and 9 heart rate, 2 blood oxygen, 3 pressure, 5 noise, 7 steps, 6
        // sport records, 8 temperature; any other code leaves dayListData unchanged.
        if (this.dataType == 4) {
            loadAutoSleep(startTime, endTime);
         } else if ((1 == this.dataType || 9 == this.dataType)) {
            loadHeartRate(startTime, endTime);
        } else if (2 == this.dataType) {
            loadBloodOxygen(startTime, endTime);
         } else if (3 == this.dataType) {
            loadPressure(startTime, endTime);
        } else if (5 == this.dataType) {
            loadNoise(startTime, endTime);
        } else if (7 == this.dataType) {
            loadSteps(startTime, endTime);
         } else if (6 == this.dataType) {
            loadRecords(startTime, endTime);
        } else if (8 == this.dataType) {
            loadTemperature(startTime, endTime);
        }
    }
    /**
     * Returns the same observable instance on every call, for callers to subscribe to.
     */
    public ListObservable<List<Integer>> getDayListData() {
        return this.dayListData;
    }
}
