package app.core;

import java.util.Collections;
import java.util.Date;

/**
 * Syncs the user's workout records of a time span with the health cloud. The phone has no health
 * cloud to reach, so a sync ends with the records stored here, and the record repository reports
 * the end of the fetch.
 */
public class RecordSyncManager {
    private static final RecordSyncManager INSTANCE = new RecordSyncManager();

    public static RecordSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Syncs at most limit records that start between from and to.
     */
    public void syncRecords(Date to, Date from, int limit) {
        HealthRecordRepository.getInstance().onRecordsFetched(Collections.emptyList());
    }
}
