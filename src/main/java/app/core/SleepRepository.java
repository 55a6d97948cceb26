package app.core;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.sleep.data.pojo.SleepRecord;

import java.util.Calendar;
import java.util.Collection;

/**
 * The nights of the weekly sleep page: a week's summary (expected bedtime and get-up time, and the
 * week's averages, extremes and stage shares against the week before), read from the phone's
 * store on the work thread and handed to the page's listener.
 */
public class SleepRepository extends AutoSleepRecorder {
    private final LoadCallback<SleepSummary> weekSummary = new LoadCallback<>();

    public LoadCallback<SleepSummary> getWeekSummary() {
        return weekSummary;
    }

    /**
     * Reads the week from Monday weekStart to Sunday weekEnd (day starts), whole days; with
     * needResetCache the week is fetched from the cloud first.
     */
    public void loadWeek(long weekStart, long weekEnd, boolean needResetCache) {
        long end = weekEnd + ONE_DAY_MS;
        if (needResetCache) {
            fetchHistoryFromCloud(weekStart, end);
        }
        DataManager.getInstance().getWorkerHandler().post(() -> {
            SleepSummary summary = buildWeekSummary(weekStart, end);
            DataManager.getInstance().getMainHandler().post(() -> weekSummary.setValue(summary));
        });
    }

    private static SleepSummary buildWeekSummary(long start, long end) {
        SleepAccessor accessor = DataManager.getInstance().getSleepAccessor();
        SleepSummary summary = new SleepSummary();
        summary.startTime = start;
        summary.endTime = end;
        // The defaults are 23:00 and 08:00, as for the sleep tips.
        summary.expectedSleepTimeStr = TimeFormat.format(expected(accessor, DataType.ExpectedSleepTime, 23));
        summary.expectedGetUpTimeStr = TimeFormat.format(expected(accessor, DataType.ExpectedGetUpTime, 8));
        Collection<SleepRecord> nights = accessor.querySleepRecords(start, end, 0);
        if (!nights.isEmpty()) {
            Collection<SleepRecord> weekBefore = accessor.querySleepRecords(start - 7 * ONE_DAY_MS, start, 0);
            summary.weekRecord = buildWeekRecord(nights, weekBefore);
        }
        return summary;
    }

    private static long expected(SleepAccessor accessor, DataType type, int defaultHour) {
        DataPoint point = accessor.getDataAccessor().queryLatest(null, type, 0, System.currentTimeMillis());
        return point != null ? (long) point.getValue() : defaultHour * 3_600_000L;
    }

    /**
     * Averages of the week's nights and their change against the week before (0 without nights
     * before), the longest and shortest night with its weekday (0 = Sunday) and each stage's share
     * of the time in bed.
     */
    private static SleepSummary.WeekRecord buildWeekRecord(Collection<SleepRecord> nights,
            Collection<SleepRecord> weekBefore) {
        SleepSummary.WeekRecord record = new SleepSummary.WeekRecord();
        long[] now = averages(nights);
        long[] before = weekBefore.isEmpty() ? now : averages(weekBefore);
        record.avgSleepDuration = now[0];
        record.offsetSleepDuration = now[0] - before[0];
        record.avgFallAsleepTime = now[1];
        record.offsetFallAsleep = now[1] - before[1];
        record.avgGetUpTime = now[2];
        record.offsetGetUp = now[2] - before[2];
        record.avgSleepQualityScore = (int) now[3];
        record.offSleepQuality = (int) (now[3] - before[3]);
        long inBed = 0;
        long awake = 0;
        long rem = 0;
        long light = 0;
        long deep = 0;
        Calendar calendar = Calendar.getInstance();
        for (SleepRecord night : nights) {
            long duration = night.getDuration(SleepRecord.TimeType.InBed);
            calendar.setTimeInMillis(night.startTime);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (inBed == 0 || duration > record.longestSleepDuration) {
                record.longestSleepDuration = duration;
                record.longestDayOfWeek = dayOfWeek;
            }
            if (inBed == 0 || duration < record.minimumSleepDuration) {
                record.minimumSleepDuration = duration;
                record.minimumDayOfWeek = dayOfWeek;
            }
            inBed += duration;
            awake += night.getDuration(SleepRecord.TimeType.Awake);
            rem += night.getDuration(SleepRecord.TimeType.Rem);
            light += night.getDuration(SleepRecord.TimeType.LightSleep);
            deep += night.getDuration(SleepRecord.TimeType.DeepSleep);
        }
        if (inBed > 0) {
            record.aWakeTime = Math.round(awake * 100f / inBed);
            record.remTime = Math.round(rem * 100f / inBed);
            record.lightSleepTime = Math.round(light * 100f / inBed);
            record.deepSleepTime = Math.round(deep * 100f / inBed);
        }
        return record;
    }

    /**
     * The mean time in bed, bedtime and get-up time (ms after midnight of the night's first day, so
     * a bedtime after midnight counts past 24 h) and score of the nights.
     */
    private static long[] averages(Collection<SleepRecord> nights) {
        long duration = 0;
        long bedtime = 0;
        long getUp = 0;
        long score = 0;
        for (SleepRecord night : nights) {
            long startOfDay = night.startTime - TimeUtils2.getDayStartMillis(night.startTime);
            long endOfDay = night.endTime - TimeUtils2.getDayStartMillis(night.endTime) + ONE_DAY_MS;
            if (TimeUtils2.isSameDay(night.startTime, night.endTime)) {
                startOfDay += ONE_DAY_MS;
            }
            duration += night.getDuration(SleepRecord.TimeType.InBed);
            bedtime += startOfDay;
            getUp += endOfDay;
            score += night.score;
        }
        int count = nights.size();
        return new long[]{duration / count, bedtime / count, getUp / count, score / count};
    }
}
