package app.core;

import com.torsazo.health.common.data.db.DbSyncAccessor;
import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * The heart rate readings of the phone's health data points.
 */
public class HeartRateAccessor {
    private final DbSyncAccessor<DataType, DataPoint> dataAccessor;

    public HeartRateAccessor(DbSyncAccessor<DataType, DataPoint> dataAccessor) {
        this.dataAccessor = dataAccessor;
    }

    /**
     * The readings that start in [startTime, endTime), oldest first.
     */
    public List<HeartRatePoint> queryRecords(long startTime, long endTime) {
        List<HeartRatePoint> records = new ArrayList<>();
        for (DataPoint point : dataAccessor.queryData(DataType.HeartRate, startTime, endTime)) {
            records.add(new HeartRatePoint(point.startTime, Math.round(point.getValue())));
        }
        return records;
    }
}
