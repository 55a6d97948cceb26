/*
 * Supplies auto-sleep history. The cloud fetch syncs Motion data and fetches AutoSleep activities
 * for the time range. The local fetch hands the range to requestSleep.
 */
package app.core;

import com.torsazo.health.common.data.pojo.ActivityType;
import com.torsazo.health.common.data.pojo.DataType;

public class AutoSleepRecorder extends HistoryViewModel {

    @Override
    public void fetchFromCloud(long fromTime, long toTime) {
        DataManager.getInstance().syncData(fromTime, toTime, DataType.Motion);
        DataManager.getInstance().fetchActivity(fromTime, toTime, ActivityType.AutoSleep);
    }

    @Override
    public void fetchFromLocal(long begin, long end) {
        requestSleep(begin, end);
    }
}
