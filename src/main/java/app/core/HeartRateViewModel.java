package app.core;

import com.torsazo.health.common.data.pojo.DataType;

/**
 * The view model of the heart rate day screen: a day's readings and summary from the phone's
 * store, synced with the rest of the loaded window.
 */
public class HeartRateViewModel extends HistoryViewModel {

    @Override
    public void fetchFromLocal(long startTime, long endTime) {
        requestHeartRate(startTime, endTime);
    }

    @Override
    public void fetchFromCloud(long startTime, long endTime) {
        DataManager.getInstance().syncData(startTime, endTime, DataType.HeartRate);
    }
}
