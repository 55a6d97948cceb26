package app.core;

/**
 * The view model of the health centre's day pages: a day is read from the phone's store (day
 * stats, workouts, sleep, heart rate) and fetched with the rest of the loaded window from the
 * cloud.
 */
public class HealthViewModel extends HistoryViewModel {

    @Override
    public void fetchFromLocal(long startTime, long endTime) {
        saveRangeToDb(startTime, endTime);
        queryHeartRateHistory(startTime, endTime);
        requestSleep(startTime, endTime);
        requestHeartRate(startTime, endTime);
    }

    @Override
    public void fetchFromCloud(long startTime, long endTime) {
        DataManager.getInstance().requestRange(startTime, endTime);
    }
}
