package app.core;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.noise.NoiseRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Pages and data of the noise detail screen: the day, week and month pages up to today (oldest
 * first, so the last page is the current one) and the noise record of the page shown, built from
 * the stored decibel points on the work thread.
 */
public class NoiseDetailHelper {
    /** View modes of the detail screens: 1 = day, 2 = week, 3 = month. */
    public static final int DAY = 1;
    public static final int WEEK = 2;
    public static final int MONTH = 3;
    public static final int PAGE_COUNT_DAYS = 365;
    public static final int PAGE_COUNT_WEEKS = 52;
    public static final int PAGE_COUNT_MONTHS = 12;
    private static final long HALF_HOUR_MS = 30 * 60 * 1000L;

    private final List<Long> pages = startsBack(Calendar.DAY_OF_YEAR, PAGE_COUNT_DAYS);
    private final List<Long> weeks = startsBack(Calendar.WEEK_OF_YEAR, PAGE_COUNT_WEEKS);
    private final List<Long> months = startsBack(Calendar.MONTH, PAGE_COUNT_MONTHS);
    private final NoiseData noiseData = new NoiseData();
    private final NoiseLoader dataLoader = new NoiseLoader();

    public List<Long> getPages() {
        return pages;
    }

    public List<Long> getWeeks() {
        return weeks;
    }

    public List<Long> getMonths() {
        return months;
    }

    public NoiseData getNoiseData() {
        return noiseData;
    }

    public NoiseLoader getDataLoader() {
        return dataLoader;
    }

    /** Starts of the last count days, weeks or months, the current one last. */
    private static List<Long> startsBack(int field, int count) {
        Calendar calendar = periodStart(System.currentTimeMillis(), field);
        List<Long> starts = new ArrayList<>(count);
        calendar.add(field, 1 - count);
        for (int i = 0; i < count; i++) {
            starts.add(calendar.getTimeInMillis());
            calendar.add(field, 1);
        }
        return starts;
    }

    /** The start of the day, week or month that holds time. */
    public static Calendar periodStart(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtils2.getDayStartMillis(time));
        if (field == Calendar.WEEK_OF_YEAR) {
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            if (calendar.getTimeInMillis() > time) {
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
            }
        } else if (field == Calendar.MONTH) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar;
    }

    /** The calendar field that one page of the view mode spans. */
    public static int pageField(int viewMode) {
        return viewMode == WEEK ? Calendar.WEEK_OF_YEAR : viewMode == MONTH ? Calendar.MONTH : Calendar.DAY_OF_YEAR;
    }

    /**
     * One bar a column (a half hour of the day page, a day of the week and month pages) from the
     * lowest to the highest reading in it; the summary holds the page's lowest, highest and mean
     * reading and the end of its last reading.
     */
    public static NoiseRecord buildRecord(List<DataPoint> points, long startTime, int viewMode) {
        NoiseRecord.NoiseSummary summary = new NoiseRecord.NoiseSummary();
        List<NoiseRecord.NoiseRange> ranges = new ArrayList<>();
        float total = 0;
        int count = 0;
        for (DataPoint point : points) {
            float[] values = point.getValues();
            if (values == null || values.length == 0) {
                continue;
            }
            long columnStart;
            int index;
            if (viewMode == DAY) {
                index = (int) ((point.startTime - startTime) / HALF_HOUR_MS);
                columnStart = startTime + index * HALF_HOUR_MS;
            } else {
                columnStart = TimeUtils2.getDayStartMillis(point.startTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime);
                index = 0;
                while (calendar.getTimeInMillis() < columnStart) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    index++;
                }
            }
            NoiseRecord.NoiseRange range = ranges.isEmpty() ? null : ranges.get(ranges.size() - 1);
            if (range == null || range.index != index) {
                range = new NoiseRecord.NoiseRange(values[0], values[0], index);
                range.startTime = columnStart;
                range.endTime = columnStart + (viewMode == DAY ? HALF_HOUR_MS : HistoryViewModel.ONE_DAY_MS);
                ranges.add(range);
            }
            for (float value : values) {
                range.maxNoise = Math.max(range.maxNoise, value);
                range.minNoise = Math.min(range.minNoise, value);
                summary.maxRate = count == 0 ? value : Math.max(summary.maxRate, value);
                summary.minRate = count == 0 ? value : Math.min(summary.minRate, value);
                total += value;
                count++;
            }
            summary.uploadTime = Math.max(summary.uploadTime, point.endTime);
        }
        summary.avgNoise = count > 0 ? total / count : 0;
        return new NoiseRecord(startTime, ranges, summary);
    }

    /** The noise records, handed to the registered screen. */
    public static class NoiseData extends LoadCallback<NoiseRecord> {
        public void register(DataLoadListener<NoiseRecord> listener) {
            addObserver((source, value) -> listener.onDataLoaded(this, value));
        }
    }

    /** Reads a page's points off the main thread; once released it posts nothing more. */
    public class NoiseLoader {
        private volatile boolean released;

        public void load(long startTime, long endTime, int viewMode) {
            DataManager.getInstance().getWorkerHandler().post(() -> {
                List<DataPoint> points = DataManager.getInstance().getDbSyncAccessor()
                        .queryData(DataType.NOISE_DECIBEL, startTime, endTime);
                NoiseRecord record = buildRecord(points, startTime, viewMode);
                DataManager.getInstance().getMainHandler().post(() -> {
                    if (!released) {
                        noiseData.setValue(record);
                    }
                });
            });
        }

        public void release() {
            released = true;
        }
    }
}
