package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torsazo.health.common.data.pojo.DataType;

import java.util.List;

/**
 * Daily stats over a time range: the data points of the summed types (steps, calories, distance,
 * exercise, temperature) become DataRecords in the HealthDataStats of each local day they touch,
 * keyed by the day's start in epoch seconds. Run it on the data work thread.
 */
public class HealthDataQuery {
    private static final DataType[] TYPES = {
            DataType.DeltaStep, DataType.DeltaCalorie, DataType.DeltaDistance, DataType.DeltaExercise, DataType.Temperature
    };

    private final Context context;
    private final DataManager dataManager;
    private long startTime;
    private long endTime;
    private SparseArray<HealthDataStats> results;

    public HealthDataQuery(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    public void setRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Loads the range for the user (every user when null), from the given device only when one is
     * named.
     */
    public void load(String userId, String deviceId) {
        SparseArray<HealthDataStats> days = new SparseArray<>();
        for (DataType type : TYPES) {
            List<DataPoint> points = dataManager.getDbSyncAccessor().queryData(type, startTime, endTime);
            for (DataPoint point : points) {
                if ((userId != null && !TextUtils.equals(userId, point.userId))
                        || (deviceId != null && !TextUtils.equals(deviceId, point.deviceId))) {
                    continue;
                }
                DataRecord record = new DataRecord(type, point.startTime, point.endTime, point.getValue());
                long dayStart = TimeUtils2.getDayStartMillis(record.startTime);
                do {
                    int daySecond = (int) (dayStart / 1000L);
                    HealthDataStats stats = days.get(daySecond);
                    if (stats == null) {
                        stats = new HealthDataStats(daySecond);
                        stats.setHourRange(0, 23);
                        days.put(daySecond, stats);
                    }
                    stats.addRecord(record);
                    dayStart = TimeUtils2.getDayStartMillis(dayStart + TimeUtils2.SECONDS_PER_DAY * 1000L + 3600_000L);
                } while (dayStart < record.endTime && dayStart < endTime);
            }
        }
        for (int i = 0; i < days.size(); i++) {
            days.valueAt(i).computeTotals();
        }
        results = days;
    }

    /** The stats of each day that has data, or null before load. */
    public SparseArray<HealthDataStats> getResults() {
        return results;
    }
}
