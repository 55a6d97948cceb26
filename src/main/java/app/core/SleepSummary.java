/*
 * Holds sleep results as public fields with no behaviour: a detail record, weekly statistics, the
 * data source, start and end times, a date, and the week's nights compared against an expected
 * bedtime and get-up time. WeekRecord carries weekly averages, offsets from them, sleep-stage
 * totals and the days of the week with the longest and shortest sleep.
 */
package app.core;

/**
 * Sleep data summary
 */
public class SleepSummary {
    // Sleep details
    public SleepDetail sleepDetail;
    // Weekly sleep statistics
    public WeekRecord weekRecord;

    public String source;

    public long startTime;

    public long endTime;

    public String date;

    // The week's nights against the expected bedtime and get-up time. Times are milliseconds after
    // midnight of a night's first day, so a get-up time after midnight is more than 24 hours.
    public long expectedSleepTime;
    /**
     * For example, a get-up time of 7:30 the next morning is 31.5 hours, stored as 113,400,000.
     */
    public long expectedGetUpTime;
    /**
     * The string forms are stored separately; nothing here keeps them in step with the long
     * values.
     */
    public String expectedSleepTimeStr;
    public String expectedGetUpTimeStr;
    public java.util.List<WeekSleepRecord> weekRecordList;
    public long earlySleepTime;
    public long lateGetUpTime;
    public int regularDayCount;

    public static class WeekRecord {
        public long avgSleepDuration;
        public long offsetSleepDuration;
        public long avgFallAsleepTime;
        public long offsetFallAsleep;
        public long avgGetUpTime;
        public long offsetGetUp;
        public int avgSleepQualityScore;
        public int offSleepQuality;
        public int remTime;
        public int aWakeTime;
        public int lightSleepTime;
        public int deepSleepTime;
        public int fallAsleepTime;
        public long longestSleepDuration;
        /**
         * Both day-of-week fields start at 0 unless set.
         */
        public int longestDayOfWeek = 0;
        public long minimumSleepDuration;
        public int minimumDayOfWeek = 0;

        public WeekRecord() {
        }

        /**
         * Lists every field of the record, for logging.
         */
        public String toString() {
            return "WeekRecord{avgSleepDuration=" + this.avgSleepDuration + ", offsetSleepDuration=" + this.offsetSleepDuration + ", avgFallAsleepTime=" + this.avgFallAsleepTime + ", offsetFallAsleep=" + this.offsetFallAsleep + ", avgGetUpTime=" + this.avgGetUpTime + ", offsetGetUp=" + this.offsetGetUp + ", avgSleepQualityScore=" + this.avgSleepQualityScore + ", offSleepQuality=" + this.offSleepQuality + ", remTime=" + this.remTime + ", aWakeTime=" + this.aWakeTime + ", lightSleepTime=" + this.lightSleepTime + ", deepSleepTime=" + this.deepSleepTime + ", fallAsleepTime=" + this.fallAsleepTime + ", longestSleepDuration=" + this.longestSleepDuration + ", longestDayOfWeek=" + this.longestDayOfWeek + ", minimumSleepDuration=" + this.minimumSleepDuration + ", minimumDayOfWeek=" + this.minimumDayOfWeek + '}';
        }
    }
}
