/*
 * Pressure history model: a cloud fetch syncs pressure data and records over the range, and a
 * local fetch reads pressure for it.
 */
package app.core;

import com.torsazo.health.common.data.pojo.DataType;

import java.util.Date;

public class PressureDataLoader extends HistoryViewModel {
    @Override
    public void fetchFromCloud(long startTime, long endTime) {
        DataManager.getInstance().syncData(startTime, endTime, DataType.Pressure);
        RecordSyncManager.getInstance().syncRecords(new Date(endTime), new Date(startTime), Integer.MAX_VALUE);
    }

    @Override
    public void fetchFromLocal(long startTime, long endTime) {
        requestPressure(startTime, endTime);
    }
}
