package app.core;

import java.util.List;

/**
 * The band's raw sleep samples (table sleep_raw, one row per sample time); ranges include both ends.
 */
public interface SleepRawStore {
    void insertAll(List<SleepRaw> sleepRawList);

    List<SleepRaw> queryBetween(long start, long end);

    void deleteBetween(long start, long end);
}
