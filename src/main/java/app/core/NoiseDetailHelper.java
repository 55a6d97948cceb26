package app.core;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.noise.NoiseRecord;
import com.torsazo.health.companion.oxygen.BloodOxygenRecord;
import com.torsazo.health.companion.pressure.PressureDayData;
import com.torsazo.health.companion.pressure.PressureDetailView;
import com.torsazo.health.companion.pressure.PressureRateLevel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Pages and data of the health detail screens (noise, blood oxygen, stress): the day, week and month pages
 * up to today (oldest first, so the last page is the current one) and the record of the page shown,
 * built from the stored points of the screen's data type on the work thread.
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
    /** A blood oxygen reading under this many percent counts as low. */
    public static final int OXYGEN_LOW_LIMIT = 85;

    private final List<Long> pages = startsBack(Calendar.DAY_OF_YEAR, PAGE_COUNT_DAYS);
    private final List<Long> weeks = startsBack(Calendar.WEEK_OF_YEAR, PAGE_COUNT_WEEKS);
    private final List<Long> months = startsBack(Calendar.MONTH, PAGE_COUNT_MONTHS);
    private final NoiseData noiseData = new NoiseData();
    private final RecordData<BloodOxygenRecord> oxygenData = new RecordData<>();
    private final RecordData<PressureDayData> pressureData = new RecordData<>();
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

    /** The blood oxygen records, handed to the registered screen. */
    public RecordData<BloodOxygenRecord> getLoader() {
        return oxygenData;
    }

    /** The stress records, handed to the registered screen. */
    public RecordData<PressureDayData> getPressureLoader() {
        return pressureData;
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
            int index = columnIndex(point.startTime, startTime, viewMode);
            long columnStart = viewMode == DAY ? startTime + index * HALF_HOUR_MS
                    : TimeUtils2.getDayStartMillis(point.startTime);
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

    /** The column of a point: a half hour of the day page, a day of the week and month pages. */
    private static int columnIndex(long time, long startTime, int viewMode) {
        if (viewMode == DAY) {
            return (int) ((time - startTime) / HALF_HOUR_MS);
        }
        long dayStart = TimeUtils2.getDayStartMillis(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        int index = 0;
        while (calendar.getTimeInMillis() < dayStart) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            index++;
        }
        return index;
    }

    /**
     * One bar a column from the lowest to the highest reading in it; the summary holds the page's
     * lowest, highest and mean reading, the count of low readings and the end of the last one.
     * Readings of 0 or less are no measurement.
     */
    public static BloodOxygenRecord buildOxygenRecord(List<DataPoint> points, long startTime, int viewMode) {
        BloodOxygenRecord.BloodOxygenSummary summary = new BloodOxygenRecord.BloodOxygenSummary();
        List<BloodOxygenRecord.RangeBloodOxygen> ranges = new ArrayList<>();
        float total = 0;
        int count = 0;
        for (DataPoint point : points) {
            float value = point.getValue();
            if (value <= 0) {
                continue;
            }
            int index = columnIndex(point.startTime, startTime, viewMode);
            BloodOxygenRecord.RangeBloodOxygen range = ranges.isEmpty() ? null : ranges.get(ranges.size() - 1);
            if (range == null || range.index != index) {
                range = new BloodOxygenRecord.RangeBloodOxygen(value, value, index);
                ranges.add(range);
            }
            range.max = Math.max(range.max, value);
            range.min = Math.min(range.min, value);
            summary.max = count == 0 ? value : Math.max(summary.max, value);
            summary.min = count == 0 ? value : Math.min(summary.min, value);
            if (value < OXYGEN_LOW_LIMIT) {
                summary.lowLimitCount++;
            }
            total += value;
            count++;
            summary.uploadTime = Math.max(summary.uploadTime, point.endTime);
        }
        summary.avg = count > 0 ? total / count : 0;
        return new BloodOxygenRecord(startTime, summary, ranges);
    }

    /**
     * One sample a column, holding the lowest (value) and highest (maxValue) reading in it; the
     * summary holds the mean (score), lowest and highest reading, the share of readings in each
     * level (relax, low, medium, high; the last takes what rounding leaves) and the end of the
     * last reading.
     */
    public static PressureDayData buildPressureRecord(List<DataPoint> points, long startTime, int viewMode) {
        PressureDayData.PressureSummary summary = new PressureDayData.PressureSummary();
        List<PressureSample> records = new ArrayList<>();
        int[] levels = new int[PressureRateLevel.values().length];
        float total = 0;
        int count = 0;
        for (DataPoint point : points) {
            float value = point.getValue();
            int index = columnIndex(point.startTime, startTime, viewMode);
            PressureSample column = records.isEmpty() ? null : records.get(records.size() - 1);
            if (column == null || column.index != index) {
                column = new PressureSample(point.startTime, value, index);
                column.maxValue = value;
                records.add(column);
            }
            column.value = Math.min(column.value, value);
            column.maxValue = Math.max(column.maxValue, value);
            summary.minValue = count == 0 ? value : Math.min(summary.minValue, value);
            summary.maxValue = count == 0 ? value : Math.max(summary.maxValue, value);
            levels[PressureDetailView.levelOf(value).ordinal()]++;
            total += value;
            count++;
            summary.time = Math.max(summary.time, point.endTime);
        }
        summary.score = count > 0 ? total / count : 0;
        summary.relaxPercent = (int) ArrayUtil.percentOf(levels, count, PressureRateLevel.RELAX.ordinal(), 0);
        summary.lowPercent = (int) ArrayUtil.percentOf(levels, count, PressureRateLevel.LOW.ordinal(), 0);
        summary.mediumPercent = (int) ArrayUtil.percentOf(levels, count, PressureRateLevel.MEDIUM.ordinal(), 0);
        summary.highPercent = (int) ArrayUtil.percentOf(levels, count, PressureRateLevel.HIGH.ordinal(), 0);
        return new PressureDayData(startTime, records, summary);
    }

    /** The records of one data type, handed to the registered screen until it unregisters. */
    public static class RecordData<T> extends LoadCallback<T> {
        public void register(DataLoadListener<T> listener) {
            removeListeners();
            addListener(listener);
        }

        public void unregister() {
            removeListeners();
        }
    }

    /** The noise records, handed to the registered screen. */
    public static class NoiseData extends LoadCallback<NoiseRecord> {
        public void register(DataLoadListener<NoiseRecord> listener) {
            removeListeners();
            addListener(listener);
        }
    }

    /** Reads a page's points off the main thread; once released it posts nothing more. */
    public class NoiseLoader {
        private volatile boolean released;

        /** Reads the page's points of the data type (a type code; noise unless stress or blood oxygen) and posts its record. */
        public void load(int dataType, long startTime, long endTime, int viewMode) {
            DataManager.getInstance().getWorkerHandler().post(() -> {
                if (dataType == DataType.Pressure.typeCode) {
                    List<DataPoint> points = DataManager.getInstance().getDbSyncAccessor()
                            .queryData(DataType.Pressure, startTime, endTime);
                    PressureDayData record = buildPressureRecord(points, startTime, viewMode);
                    DataManager.getInstance().getMainHandler().post(() -> {
                        if (!released) {
                            pressureData.setValue(record);
                        }
                    });
                    return;
                }
                if (dataType == DataType.BloodOxygen.typeCode) {
                    List<DataPoint> points = DataManager.getInstance().getDbSyncAccessor()
                            .queryData(DataType.BloodOxygen, startTime, endTime);
                    BloodOxygenRecord record = buildOxygenRecord(points, startTime, viewMode);
                    DataManager.getInstance().getMainHandler().post(() -> {
                        if (!released) {
                            oxygenData.setValue(record);
                        }
                    });
                    return;
                }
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
