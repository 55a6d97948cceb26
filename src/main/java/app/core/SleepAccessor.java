package app.core;

import com.torsazo.health.common.data.db.DbSyncAccessor;
import com.torsazo.health.common.data.pojo.ActivityType;
import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.sleep.data.pojo.SleepRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The sleep of the phone's health data: each automatic-sleep session is one night's record, and
 * the sleep settings (expected sleep and get-up times) are data points.
 */
public class SleepAccessor {
    private final ActivityAccessor activities;
    private final DbSyncAccessor<DataType, DataPoint> dataAccessor;

    public SleepAccessor(ActivityAccessor activities, DbSyncAccessor<DataType, DataPoint> dataAccessor) {
        this.activities = activities;
        this.dataAccessor = dataAccessor;
    }

    /**
     * The nights that start in [startTime, endTime), oldest first; limit 0 or less means all.
     */
    public Collection<SleepRecord> querySleepRecords(long startTime, long endTime, int limit) {
        List<SleepRecord> records = new ArrayList<>();
        for (long[] session : activities.querySessions(ActivityType.AutoSleep, startTime, endTime)) {
            if (limit > 0 && records.size() >= limit) {
                break;
            }
            records.add(toRecord(session));
        }
        return records;
    }

    /**
     * The night whose id is sportId, or null when there is no such night.
     */
    public SleepRecord querySleepRecord(String sportId) {
        long[] session;
        try {
            session = activities.querySession(ActivityType.AutoSleep, Long.parseLong(sportId));
        } catch (NumberFormatException e) {
            return null;
        }
        return session == null ? null : toRecord(session);
    }

    private static SleepRecord toRecord(long[] session) {
        SleepRecord record = new SleepRecord(session[0], session[1], new ArrayList<>());
        record.sportId = String.valueOf(session[2]);
        return record;
    }

    public DbSyncAccessor<DataType, DataPoint> getDataAccessor() {
        return dataAccessor;
    }
}
