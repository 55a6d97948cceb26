/*
 * Loads a screen's health history from local stores and publishes the results through the
 * observable fields that the view subscribes to. Each request method posts a load job to the
 * DataManager worker handler. That job queries the accessors, reduces the rows to a summary object
 * and posts a small post method to the main handler, which sets the matching observable.
 * bindLifecycle subscribes to the health record repository and the sparse data store; their
 * callbacks clear isFetching and re-query using the range stored by reloadHistory. Subclasses
 * supply fetchFromLocal and fetchFromCloud, while rebuildCalendar and refreshIfStale keep day,
 * week and month index lists that are rebuilt once the calendar day changes.
 */
package app.core;

import android.content.Context;
import android.util.SparseArray;

import com.torsazo.health.common.data.db.DbSyncAccessor;
import com.torsazo.health.common.data.pojo.ActivityType;
import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.heartrate.data.view.HeartRateView;
import com.torsazo.sleep.data.pojo.SleepRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class HistoryViewModel extends BaseViewModel {
    public static final long ONE_DAY_MS = TimeUnit.DAYS.toMillis(1);
    public static final long HALF_HOUR_MS = TimeUnit.MINUTES.toMillis(30);
    /**
     * Negating the Date comparison puts later start times first, so sleep lists come out newest
     * first; records with equal start times compare as 0 and keep no defined relative order beyond
     * what Collections.sort preserves.
     */
    public static final Comparator<SleepItem> SLEEP_ORDER = (l, r) -> -new Date(l.sleepRecord.startTime)
            .compareTo(new Date(r.sleepRecord.startTime));
    /**
     * Sorts sport items by start time, newest first, by negating the Date comparison;
     * onSportRecordsLoaded applies it before publishing the list.
     */
    public static final Comparator<SportItem> HEART_ORDER = (l, r) -> -l.startTime.compareTo(r.startTime);
    /**
     * Receives a clone of the sparse store's array in onSparseChanged, and only while range is
     * non-null.
     */
    public final ListObservable<SparseArray<HealthDataStats>> spo2LiveData = new SimpleObservable<>();
    public final ListObservable<HeartRateData> heartRateLiveData = new SimpleObservable<>();
    public final ListObservable<OxygenSummary> bloodOxygenLiveData = new SimpleObservable<>();
    public final ListObservable<List<SleepItem>> sleepListLiveData = new SimpleObservable<>();
    public final ListObservable<SleepSummary> sleepInfoLiveData = new SimpleObservable<>();
    public final ListObservable<List<SportItem>> heartListLiveData = new SimpleObservable<>();
    /**
     * Carries no payload: a null value is pushed when a cloud fetch ends through a store
     * notification, or when high-strength results are posted, to tell the view to stop showing
     * progress.
     */
    public final ListObservable<Object> loadingLiveData = new SimpleObservable<>();
    /**
     * postHeartRate writes into this field whether unsynced heart-rate data exists.
     */
    public final ListObservable<Boolean> sleepLoadingLiveData = new LatestValueObservable<>();
    /**
     * Set by postSleepData to true when unsynced automatic sleep activities exist at the time
     * loadSleep runs.
     */
    public final ListObservable<Boolean> sleepErrorLiveData = new LatestValueObservable<>(); //昨晚睡眠
    public final ListObservable<LocationRecord> pressureLiveData = new SimpleObservable<>();
    public final ListObservable<PagedResult> noiseLiveData = new SimpleObservable<>();
    /**
     * Holds the high-strength training summary, or null when the queried span had no points.
     */
    public final ListObservable<SegmentInfo> healthStateLiveData = new SimpleObservable<>();
    public final ListObservable<TemperatureSummary> temperatureLiveData = new SimpleObservable<>();
    public final ListObservable<List<Object>> sparseLiveData = new SimpleObservable<>();
    public final ListObservable<Map<Long, List<Object>>> timeRangeLiveData = new SimpleObservable<>();
    public final ListObservable<LoadState> loadStateLiveData = new LatestValueObservable<>();
    public final ListObservable<Object> reloadLiveData = new LatestValueObservable<>();
    public final ListObservable<Boolean> isFetchingLive = new LatestValueObservable<>();
    /**
     * Receives the high-strength unsynced flag from postHighStrengthRecords and postEmptyRecords.
     */
    public final ListObservable<Boolean> can2SaveLive = new LatestValueObservable<>();
    /**
     * Raised by fetchHistoryFromCloud and lowered by the first change notification from either
     * subscribed store, which also pushes null to loadingLiveData.
     */
    public boolean isFetching = false;
    /**
     * Orders data points by ascending end time; loadPressure and loadNoiseDecibel sort with it so
     * that each half-hour bucket sees its points in time order.
     */
    public Comparator HEART_VALUE_ORDER = (Comparator<DataPoint>) (l, r) -> (int) (l.endTime - r.endTime);
    /**
     * Orders pressure samples by ascending value with explicit branches, so no float subtraction
     * decides the sign.
     */
    public Comparator<PressureSample> PRESSURE_ORDER = (l, r) -> {
        if (l.value < r.value) {
            return -1;
        }
        if (l.value == r.value) {
            return 0;
        }
        return 1;
    };

    /**
     * Feeds the average in loadPressure, which streams sample values as doubles.
     */
    private static double getPressureValue(PressureSample each) {
        return each.value;
    }

    /**
     * Span last passed to reloadHistory; while it is null, store notifications clear the loading
     * state but neither re-query sport records nor forward SpO2 data.
     */
    public TimeRange range;
    /**
     * Same observer instance that is subscribed to SparseDataStore, kept so saveRangeToDb can hand
     * it to a load; null before bindLifecycle and after resetState.
     */
    public SparseObserver<SparseArray<HealthDataStats>> dataObserver;
    /**
     * Filled by rebuildCalendar with the midnight of each month's last day, plus the current time
     * for the unfinished month.
     */
    public List<Long> weekStarts;
    /**
     * Midnight of every day from the store's start calendar up to today, in order; the index
     * ranges below point into this list.
     */
    public List<Long> dayStarts;
    public List<WeekSpan> weekSpans;
    /**
     * One index range into dayStarts per Monday-to-Sunday week, with the first and last weeks
     * possibly partial.
     */
    public List<IndexRange> dayRanges;
    public List<IndexRange> monthRanges;
    /**
     * Time of the last rebuildCalendar; refreshIfStale compares it with now to decide whether the
     * lists are out of date.
     */
    public long lastUpdateTime;

    /**
     * Ascending by end time using comparisons rather than subtraction, so large long gaps cannot
     * overflow an int; loadTemperature sorts with it.
     */
    public static int compareByTime(DataPoint l, DataPoint r) {
        return l.endTime < r.endTime ? -1 :
                ((l.endTime > r.endTime) ? 1 : 0);
    }

    public ListObservable<HeartRateData> getHeartRateLive() {
        return heartRateLiveData;
    }


    public ListObservable<Boolean> getSleepLoading() {
        return sleepLoadingLiveData;
    }

    public ListObservable<Boolean> getSleepError() {
        return sleepErrorLiveData;
    }

    public ListObservable<SparseArray<HealthDataStats>> getSpo2StatsLive() {
        return spo2LiveData;
    }

    public ListObservable<Boolean> getCan2SaveLive() {
        return can2SaveLive;
    }

    public ListObservable<SegmentInfo> getHealthStateLive() {
        return healthStateLiveData;
    }

    public ListObservable<PagedResult> getNoiseLive() {
        return noiseLiveData;
    }

    public ListObservable<LoadState> getLoadStateLive() {
        return loadStateLiveData;
    }

    public ListObservable<Boolean> getIsFetchingLive() {
        return isFetchingLive;
    }

    public ListObservable<LocationRecord> getPressureLive() {
        return pressureLiveData;
    }

    public ListObservable<Object> getLoadingLive() {
        return loadingLiveData;
    }


    /**
     * rebuildCalendar runs first so the calendar lists and lastUpdateTime exist before any
     * notification arrives; the two subscriptions are then owned by the caller's group.
     */
    @Override
    public void bindLifecycle(CompositeReleasable group) {
        rebuildCalendar();
        //the fetch data event
        group.add(ObservableHelper.subscribe(HealthRecordRepository.getInstance().getObservable(),
                this::onRangeChanged));

        // Stored in a field so saveRangeToDb can pass this exact observer to SparseDataStore.load,
        // routing loaded data into onSparseChanged.
        dataObserver = this::onSparseChanged;
        group.add(ObservableHelper.subscribe(SparseDataStore.getInstance().getObservable(), dataObserver));
        // resetState is added to the same group as the two subscriptions; it clears the fetch
        // flag, range and observer that those subscriptions rely on.
        group.add(TaskFactory.wrap(this::resetState));
    }

    /**
     * Any repository change ends a pending cloud fetch, even one that brought no records, and then
     * reloads the sport list for the stored range; the collection passed in is not read here.
     */
    private void onRangeChanged(ListObservable observable,
                                Collection records) {
        //refresh loading
        if (isFetching) {
            // Data source changed, wakeup the view, whether or not there are data.
            isFetching = false;
            loadingLiveData.setValue(null);
        }

        if (range == null) {
            return;
        }

        // Re-reads the sport records for the stored span instead of using the notification
        // payload, so the list always matches range.
        queryHeartRateHistory(TimeRange.getStartOf(range), TimeRange.getEndOf(range));
    }

    private void onSparseChanged(ListObservable observable,
                                 SparseArray<HealthDataStats> newSpo2) {
        if (isFetching) {
            // Data source changed, wakeup the view, whether or not there are data.
            isFetching = false;
            loadingLiveData.setValue(null);
        }
        if (range != null) {
            // The array is cloned so the view receives its own SparseArray instance rather than
            // the store's; without a stored range the data is dropped.
            spo2LiveData.setValue(newSpo2.clone());
        }
    }

    /**
     * After this runs, saveRangeToDb does nothing and store notifications no longer refresh any
     * list until reloadHistory sets a range again.
     */
    private void resetState() {
        isFetching = false;
        range = null;
        dataObserver = null;
    }

    public ListObservable<SleepSummary> getSleepInfoDataLive() {
        return sleepInfoLiveData;
    }


    public ListObservable<List<SleepItem>> getSleepListDataLive() {
        return sleepListLiveData;
    }

    public ListObservable<OxygenSummary> getBloodOxygenLive() {
        return bloodOxygenLiveData;
    }

    public ListObservable<TemperatureSummary> getTemperatureLive() {
        return temperatureLiveData;
    }


    /**
     * With range cleared, later repository notifications only end the loading state and skip the
     * sport query.
     */
    public void clearRange() {
        range = null;
    }

    public ListObservable<List<SportItem>> getHeartListLive() {
        return heartListLiveData;
    }

    /**
     * Asks SparseDataStore to load the span for dataObserver, i.e. onSparseChanged; before
     * bindLifecycle or after resetState the observer is null and the call is skipped.
     */
    public void saveRangeToDb(long startTime, long endTime) {
        if (dataObserver != null) {
            SparseDataStore.getInstance().load(dataObserver, startTime, endTime);
        }
    }

    /**
     * Returns the latest stored value of the goal type in the span, truncated to int; with none
     * stored, step goals default to 10000, exercise to 30, active to 10, and any other type gives
     * -1.
     */
    public int getGoal(DataType type, long startTime, long endTime) {
        DataPoint point = DataManager.getInstance().getDbSyncAccessor().queryLatest(null, type, startTime, endTime);
        if (point != null) {
            return (int) point.getValue();
        }
        // default goals when none is stored
        if (DataType.GoalTodayStep == type) {
            return 10000;
        }
        if (DataType.GoalTodayExercise == type) {
            return 30;
        }
        if (DataType.GoalTodayActive == type) {
            return 10;
        }
        return -1;
    }

    /**
     * The repository call receives the end time as the first Date and the start as the second,
     * with -1 and null for the remaining arguments; onSportRecordsLoaded filters the result again
     * by start time.
     */
    public void queryHeartRateHistory(long startTime, long endTime) {
        HealthRecordRepository.getInstance().querySportRecords(new Date(endTime), new Date(startTime), -1, null,
                (records, error) -> onSportRecordsLoaded(startTime, endTime, records, error));
    }

    /**
     * The error argument is not inspected; null records produce an empty list, and the empty list
     * is still published so the view clears its old entries.
     */
    private void onSportRecordsLoaded(long startTime, long endTime, Collection<SportRecord> records,
                                      Throwable error) {
        List<SportItem> sportItems = new ArrayList<>();
        if (records != null) {
            for (SportRecord record : records) {
                long recordStart = record.startTime;
                long recordEnd = record.endTime;
                // Keeps records that start inside the half-open span [startTime, endTime); a
                // record starting exactly at endTime belongs to the next span.
                if (recordStart >= startTime && recordStart < endTime) {
                    float calories = record.getCalories();
                    // Negative calories are shown as 0 and positive ones are truncated, so 123.9
                    // becomes 123.
                    SportItem item = new SportItem(record.sportId, record.name, record.sportType, new Date(recordStart),
                            new Date(recordEnd), record.duration, calories < 0.0F ? 0 : (int) calories);
                    item.source = record.source;
                    sportItems.add(item);
                }
            }
        }
        Collections.sort(sportItems, HEART_ORDER);
        heartListLiveData.setValue(sportItems);
    }

    /**
     * The request methods only hand work to the worker handler; each load job posts its result
     * back to the main handler, so observables are set on the main thread, not the worker.
     */
    public void requestBloodOxygen(long startTime, long endTime) {
        DataManager.getInstance().getWorkerHandler().post(() -> loadBloodOxygen(startTime, endTime));
    }

    public void requestHighStrength(long startTime, long endTime, boolean isWeek) {
        DataManager.getInstance().getWorkerHandler().post(() -> loadHighStrengthTraining(startTime, endTime, isWeek));
    }

    public void requestTemperature(long startTime, long endTime) {
        DataManager.getInstance().getWorkerHandler().post(() -> loadTemperature(startTime, endTime));
    }

    public void requestSleep(long startTime, long endTime) {
        DataManager.getInstance().getWorkerHandler().post(() -> loadSleep(startTime, endTime));
    }

    public void requestHeartRate(long startTime, long endTime) {
        DataManager.getInstance().getWorkerHandler().post(() -> loadHeartRate(startTime, endTime));
    }

    public void requestPressure(long startTime, long endTime) {
        DataManager.getInstance().getWorkerHandler().post(() -> loadPressure(startTime, endTime));
    }

    public void requestNoise(long startTime, long endTime, boolean isWeek) {
        DataManager.getInstance().getWorkerHandler().post(() -> loadNoiseDecibel(startTime, endTime, isWeek));
    }

    /**
     * Builds the SpO2 summary from readings above zero: the average uses integer division, minimum
     * and maximum keep their first occurrence, and latest is the last valid reading in query
     * order.
     */
    private void loadBloodOxygen(long startTime, long endTime) {
        List<DataPoint> each = DataManager.getInstance().getDbSyncAccessor()
                .queryData(DataType.BloodOxygen, startTime, endTime);
        final List<BloodOxygenSample> points = new ArrayList<>(each.size());
        int total = 0, count = 0;
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        int minPos = Integer.MAX_VALUE, maxPos = Integer.MIN_VALUE;
        int latest = 0;
        for (DataPoint dp : each) {
            int value = (int) dp.getValue();
            // Values are truncated before the check, so 0.7 becomes 0 and is skipped like a
            // missing reading; skipped rows add no point, keeping count - 1 equal to the point's
            // index.
            if (value <= 0) {
                continue;
            }
            count++;
            total += value;
            // Strict comparisons keep the first position of a repeated extreme; for 96, 98, 98
            // maxPos stays 1.
            if (value > max) {
                max = value;
                maxPos = count - 1;
            }
            if (value < min) {
                min = value;
                minPos = count - 1;
            }
            points.add(new BloodOxygenSample(dp.startTime, value));
            latest = value;
        }
        // With readings 97, 98, 98 the total 293 divided by 3 gives 97; with no valid readings
        // every field is 0 and points is empty.
        final OxygenSummary summary = new OxygenSummary(count > 0 ? total / count : 0,
                count > 0 ? min : 0,
                count > 0 ? max : 0,
                count > 0 ? minPos : 0,
                count > 0 ? maxPos : 0,
                startTime, points, latest);
        DataManager.getInstance().getMainHandler().post(() -> postBloodOxygenSummary(summary));
    }

    /**
     * Builds the temperature summary in time order; non-positive readings stay in points as
     * placeholders so the chart keeps their time slots, but they are left out of the average,
     * minimum and maximum.
     */
    private void loadTemperature(long startTime, long endTime) {
        List<DataPoint> each = DataManager.getInstance().getDbSyncAccessor()
                .queryData(DataType.Temperature, startTime, endTime);
        if (each != null && each.size() > 0) {
            // Sorting by end time means minPos and maxPos below refer to chronological positions
            // in points.
            Collections.sort(each, (l, r) -> compareByTime(l, r));
        }
        final List<TemperaturePoint> points = new ArrayList<>(each.size());
        float total = 0;
        int count = 0;
        // Seeding with the int extremes as floats guarantees the first positive reading replaces
        // both.
        float min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        int minPos = Integer.MAX_VALUE, maxPos = Integer.MIN_VALUE;
        for (DataPoint dp : each) {
            final float value = dp.getValue();
            if (value <= 0.0f) {
                points.add(new TemperaturePoint(dp.startTime, value));
                continue;
            }
            count++;
            total += value;
            if (value > max) {
                max = value;
                // points.size() is read before the add, so it is the index this reading will take,
                // counting placeholders too.
                maxPos = points.size();
            }
            if (value < min) {
                min = value;
                minPos = points.size();
            }
            points.add(new TemperaturePoint(dp.startTime, value));
        }
        // For readings 0, 36.5, 36.8 the points have indexes 0, 1, 2; the average is 73.3 / 2 =
        // 36.65, min 36.5 at 1 and max 36.8 at 2.
        final TemperatureSummary summary = new TemperatureSummary(
                count > 0 ? total / count : 0,
                count > 0 ? min : 0,
                count > 0 ? max : 0,
                count > 0 ? minPos : 0,
                count > 0 ? maxPos : 0,
                startTime, points);
        DataManager.getInstance().getMainHandler().post(() -> postTemperatureSummary(summary));
    }

    /**
     * The error flag is set before the list so observers of the list can already read the current
     * error state.
     */
    private void postSleepData(boolean isError, List<SleepItem> sleepList) {
        sleepErrorLiveData.setValue(isError);
        //刷新睡眠数据
        sleepListLiveData.setValue(sleepList);
    }

    /**
     * Flags an error when unsynced automatic sleep activities exist, attaches weekly tips to the
     * queried records, publishes them newest first and then builds the weekly summary.
     */
    private void loadSleep(long startTime, long endTime) {
        boolean isError = false;
        if (DataManager.getInstance().getActivityAccessor().countUnsyncedActivities(null, ActivityType.AutoSleep) > 0) {
            isError = true;
        }
        Collection<SleepRecord> each = DataManager.getInstance().getSleepAccessor()
                .querySleepRecords(startTime, endTime, 0);
        // Runs before the items are wrapped because it writes tip on the same SleepRecord objects
        // the items then hold.
        buildWeekSleepTips(startTime,endTime,each);
        List<SleepItem> listData = new ArrayList<>();
        for (SleepRecord sleepRecord : each) {
            listData.add(new SleepItem(sleepRecord));
        }
        Collections.sort(listData, SLEEP_ORDER);
        boolean finalIsError = isError;
        DataManager.getInstance().getMainHandler().post(() -> postSleepData(finalIsError, listData));
        // Runs on the worker thread after the list post, and posts its own summary separately, so
        // the list can reach the view first.
        loadSleepSummary(startTime, endTime);
    }

    /**
     * Combines heart-rate records with motion data: motion points are turned into ranges over the
     * span, and the summary is built from both.
     */
    private void loadHeartRate(long startTime, long endTime) {
        boolean isError = false;
        if (DataManager.getInstance().getDbSyncAccessor().countUnsynced(null, DataType.HeartRate) > 0) {
            isError = true;
        }
        final List<HeartRatePoint> rateRecords = DataManager.getInstance().getHeartRateAccessor()
                .queryRecords(startTime, endTime);
        final List<DataPoint> stepPoints = DataManager.getInstance().getDbSyncAccessor()
                .queryData(DataType.Motion, startTime, endTime);
        final HeartRateView.HeartSummary heartRateSummary = HeartSummaryHelper.buildSummary(rateRecords,
                HeartSummaryHelper.buildMotionRanges(stepPoints, startTime, endTime));
        final HeartRateData heartRateData = new HeartRateData(startTime, rateRecords,
                heartRateSummary);
        boolean finalIsError = isError;
        DataManager.getInstance().getMainHandler().post(() -> postHeartRate(finalIsError, heartRateData));
    }

    /**
     * Publishes the unsynced-heart-rate flag through sleepLoadingLiveData before the data itself.
     */
    private void postHeartRate(boolean isError, HeartRateData heartRateData) {
        sleepLoadingLiveData.setValue(isError);
        heartRateLiveData.setValue(heartRateData);
    }

    /**
     * Sets the unsynced flag, ends the loading state, then publishes the summary, in that order,
     * so the view has the flag when the data arrives.
     */
    private void postHighStrengthRecords(boolean isError, SegmentInfo info) {
        can2SaveLive.setValue(isError);
        loadingLiveData.setValue(null);
        healthStateLiveData.setValue(info);
    }

    /**
     * Same order as postHighStrengthRecords, but publishes null so the view clears its
     * high-strength display.
     */
    private void postEmptyRecords(boolean isError) {
        can2SaveLive.setValue(isError);
        loadingLiveData.setValue(null);
        healthStateLiveData.setValue(null);
    }

    /**
     * Totals high-strength training time for the span and, unless isWeek is set, per day; the
     * unsynced count is read separately from the points and only reported as a flag.
     */
    private void loadHighStrengthTraining(long startTime, long endTime, boolean isWeek) {
        DbSyncAccessor dbSyncAccessor = DataManager.getInstance().getDbSyncAccessor();
        DataType dataType = DataType.HighStrengthTraining;
        List<DataPoint> points = dbSyncAccessor.queryData(dataType, startTime, endTime);
        long unsyncedCount = DataManager.getInstance().getDbSyncAccessor().countUnsynced(null, dataType);
        boolean hasUnUploadedData = unsyncedCount > 0;
        long totalTime = 0;
        if (points != null && points.size() > 0) {
            Map<Long, DaySleep> map = new HashMap<>();
            Map<Long, Long> secondMap = new HashMap<>();
            for (DataPoint point : points) {
                // The second value of each point is treated as a duration in seconds; every point
                // is expected to carry at least two values.
                long secondTime = (long) point.getValues()[1];
                // Only points starting before endTime add to the total; points starting later are
                // still queried but do not count.
                if (point.startTime < endTime) {
                    //当天时间得话
                    totalTime += secondTime;
                }
                if (!isWeek) {
                    // Days are keyed by the day start of the point's end time, so a session
                    // crossing midnight counts toward the day it ended.
                    long dayStart = TimeUtils2.getDayStartMillis(point.endTime);
                    if (map.containsKey(dayStart)) {
                        if (point.startTime < endTime) {
                            // secondMap keeps the raw running seconds and DaySleep the formatted
                            // text; two points of 600 and 900 seconds on one day end with
                            // formatDuration(1500).
                            long totalSecond = secondMap.get(dayStart);

                            totalSecond += secondTime;
                            secondMap.put(dayStart, totalSecond);
                            DaySleep daySleep = map.get(dayStart);

                            daySleep.duration = TimeUtils.formatDuration(totalSecond);
                        }
                    } else {
                        DaySleep daySleep = new DaySleep();
                        daySleep.dayStart = dayStart;
                        if (point.startTime < endTime) {
                            daySleep.duration = TimeUtils.formatDuration(secondTime);
                        }

                        map.put(dayStart, daySleep);
                        secondMap.put(dayStart, secondTime);
                    }
                }
            }
            SegmentInfo info = new SegmentInfo();
            info.startTime = startTime;
            info.endTime = endTime;
            info.totalDuration = TimeUtils.formatDuration(totalTime);
            List<DaySleep> daySleeps = new ArrayList<>();
            // In week mode dayList is empty; otherwise its order follows HashMap iteration, not
            // time.
            if (!isWeek) {
                for (Map.Entry<Long, DaySleep> entry : map.entrySet()) {
                    daySleeps.add(entry.getValue());
                }
            }

            info.dayList = daySleeps;
            DataManager.getInstance().getMainHandler().post(() -> postHighStrengthRecords(hasUnUploadedData, info));

        } else {
            // With no points, the empty path still posts the unsynced flag and ends the loading
            // state.
            DataManager.getInstance().getMainHandler().post(() -> postEmptyRecords(hasUnUploadedData));
        }
    }

    /**
     * Builds pressure statistics for the span: overall min, max and rounded average, the samples
     * holding those extremes, and one min/max sample per half-hour slot.
     */
    private void loadPressure(long startTime, long endTime) {
        List<DataPoint> points = DataManager.getInstance().getDbSyncAccessor()
                .queryData(DataType.Pressure, startTime, endTime);
        LocationRecord record = new LocationRecord();
        if (points != null && points.size() > 0) {
            Collections.sort(points, HEART_VALUE_ORDER);
            ArrayList<PressureSample> samples = new ArrayList<PressureSample>();
            for (int i = 0; i < points.size(); i++) {
                DataPoint dp = points.get(i);
                long time = dp.endTime;
                //48个点 分割
                int index = (int) ((time - startTime) / HALF_HOUR_MS);
                PressureSample sample = new PressureSample(time, dp.getValue(), index);
                samples.add(sample);
            }
            record.samples = samples;
            // The record is anchored to the start of the day containing startTime, whatever the
            // time of day of startTime.
            record.startTime = DateUtils.startOfDay(new Date(startTime)).getTime();
            if (samples.size() > 0) {
                // samples is not empty here, so get() always finds a value.
                PressureSample sampleMax = samples.stream().max(Comparator.comparing(PressureSample::getValue)).get();
                int max = Math.round(sampleMax.value);
                PressureSample sampleMin = samples.stream().min(Comparator.comparing(PressureSample::getValue)).get();
                int min = Math.round(sampleMin.value);
                // The mean is rounded half up to a whole number, so 45.5 becomes 46 and 45.4
                // becomes 45.
                int average = new BigDecimal(
                        samples.stream().mapToDouble(each -> HistoryViewModel.getPressureValue(each))
                                .average().getAsDouble()).setScale(0, BigDecimal.ROUND_HALF_UP)
                        .intValue();

                List<PressureSample> newList = new ArrayList<PressureSample>();

                // merge the samples of each half hour into one min/max sample
                Map<Integer, PressureSample> map = new HashMap<>();
                for (PressureSample sample : samples) {
                    if (map.containsKey(sample.index)) {
                        PressureSample sample1 = map.get(sample.index);
                        // A reading above the current maximum cannot also be below the minimum, so
                        // the else-if misses no case.
                        if (sample.value > sample1.maxValue) {
                            sample1.maxValue = sample.value;
                        } else if (sample.value < sample1.value) {
                            sample1.value = sample.value;
                        }

                    } else {
                        PressureSample sample1 = new PressureSample(sample.time, sample.value, sample.index);
                        sample1.maxValue = sample.value;
                        map.put(sample.index, sample1);
                    }
                }
                // halfHourSamples follows HashMap iteration order, not time order.
                for (Map.Entry<Integer, PressureSample> entry : map.entrySet()) {
                    newList.add(entry.getValue());
                }


                record.average = average;
                record.min = min;
                record.max = max;
                record.halfHourSamples = newList;
                record.maxSample = sampleMax;
                record.minSample = sampleMin;

            }
            DataManager.getInstance().getMainHandler().post(() -> postPressureSummary(record));
        } else {
            // Posting null clears any earlier pressure display.
            DataManager.getInstance().getMainHandler().post(() -> postPressureEmpty());
        }
    }

    private void postPressureSummary(LocationRecord summary) {
        pressureLiveData.setValue(summary);
    }

    private void postPressureEmpty() {
        pressureLiveData.setValue(null);
    }

    /**
     * Summarizes noise readings. With isWeek set it posts only the overall min and max; otherwise
     * it also groups readings into half-hour segments, each holding its own min and max.
     */
    private void loadNoiseDecibel(final long startTime, final long endTime, boolean isWeek) {
        List<DataPoint> rates = DataManager.getInstance().getDbSyncAccessor()
                .queryData(DataType.NOISE_DECIBEL, startTime, endTime);
        PagedResult result = new PagedResult();
        if (rates != null && rates.size() > 0) {
            if (isWeek) {//week or month
                float max = 0;
                float min = 0;
                for (int i = 0; i < rates.size(); i++) {
                    DataPoint point = rates.get(i);
                    if (point != null) {
                        float[] vs = point.getValues();
                        if (vs != null && vs.length > 0) {
                            for (int j = 0; j < vs.length; j++) {
                                // A running value of 0 counts as unset, so the first reading seeds
                                // both min and max.
                                if (max == 0) {
                                    max = vs[j];
                                }
                                if (min == 0) {
                                    min = vs[j];
                                }
                                if (vs[j] < min) {
                                    min = vs[j];
                                }
                                if (vs[j] > max) {
                                    max = vs[j];
                                }
                            }
                        }
                    }
                }
                // The extremes are truncated to int, so 62.8 dB is reported as 62.
                result.max = (int) max; result.min = (int) min;
                DataManager.getInstance().getMainHandler().post(() -> postNoiseRange(result));

            } else {
                // Sorting by end time makes the first point in each bucket the earliest, which
                // gives the segment its time.
                Collections.sort(rates, HEART_VALUE_ORDER);
                Map<Integer, List<DataPoint>> map = new HashMap<>();
                for (int i = 0, size = rates.size(); i < size; i++) {
                    DataPoint point = rates.get(i);
                    //48个点 分割
                    int index = (int) ((point.endTime - startTime) / HALF_HOUR_MS);
                    if (map.containsKey(index)) {
                        map.get(index).add(point);
                    } else {
                        List<DataPoint> list = new ArrayList<>();
                        list.add(point);
                        map.put(index, list);
                    }
                }
                List<RateSegment> segments = new ArrayList<>();
                float max = 0;
                // The overall minimum starts at 100 and the maximum at 0, so only readings below
                // 100 lower the minimum and readings above 0 raise the maximum.
                float min = 100.0f;
                for (Map.Entry<Integer, List<DataPoint>> entry : map.entrySet()) {
                    int key = entry.getKey();
                    List<DataPoint> list = entry.getValue();
                    if (list != null && list.size() > 0) {
                        int count = 0;
                        float min1 = 0;
                        float max1 = 0.0f;
                        for (DataPoint point : list) {
                            float[] vs = point.getValues();
                            if (vs != null && vs.length > 0) {
                                for (int j = 0; j < vs.length; j++) {
                                    float each = vs[j];
                                    // The first value of the bucket's first point seeds that
                                    // bucket's min and max; later values only widen the range.
                                    if (j == 0 && count == 0) {
                                        min1 = each;
                                        max1 = min1;
                                    }
                                    if (each > max1) {
                                        max1 = each;

                                    }
                                    if (each < min1) {
                                        min1 = each;
                                    }
                                }

                            }
                            count++;
                        }
                        if (max1 > max) {
                            max = max1;
                        }
                        if (min1 < min) {
                            min = min1;
                        }
                        // Each segment is stamped with its earliest point's end time and carries
                        // its slot index so the view can place it.
                        long pointTime = list.get(0).endTime;
                        segments.add(new RateSegment(pointTime, min1, max1, key));

                    }
                }
                result.max = (int) max;
                result.min = (int) min;
                result.segments = segments;
                DataManager.getInstance().getMainHandler().post(() -> postNoiseData(result));
            }
        } else {
            DataManager.getInstance().getMainHandler().post(() -> postNoiseEmpty());
        }
    }

    private void postNoiseRange(PagedResult range) {
        noiseLiveData.setValue(range);
    }

    private void postNoiseData(PagedResult result) {
        noiseLiveData.setValue(result);
    }

    private void postNoiseEmpty() {
        noiseLiveData.setValue(null);
    }

    private void postBloodOxygenSummary(OxygenSummary summary) {
        bloodOxygenLiveData.setValue(summary);
    }

    private void postSleepSummary(SleepSummary summary) {
        sleepInfoLiveData.setValue(summary);
    }

    private void postTemperatureSummary(TemperatureSummary summary) {
        temperatureLiveData.setValue(summary);
    }

    /**
     * Summarizes last week's sleep against the expected bedtime and get-up time: it counts regular
     * nights and finds the earliest bedtime and latest get-up among nights that overlap the
     * expected window.
     */
    public final void loadSleepSummary(long startTime, long endTime) {
        //load the sleep records of the previous week
        Calendar calendar = TimeUtils2.getDayCalendar(startTime);
        // 获得当前日期是一个星期的第几天
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        long nowTimes = calendar.getTimeInMillis();
        // DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so interval is the number of days since
        // Monday: Wednesday (4) gives 2, and Sunday gives 6.
        int interval = (day == 1 ? 6 : day - 2);  // 按礼拜一作为一周的第一天
        // Going back interval + 7 days reaches the Monday of the previous week: from a Wednesday
        // that is 9 days back, and the query covers that Monday through the following Sunday.
        long weekStartTime = nowTimes - (interval + 7) * ONE_DAY_MS;
        long weekEndTime = weekStartTime + ONE_DAY_MS * 7;
        Collection<SleepRecord> collection = DataManager.getInstance().getSleepAccessor()
                .querySleepRecords(weekStartTime, weekEndTime, 0);
        // Expected times are milliseconds after midnight; the defaults are 08:00 (28,800,000) for
        // getting up and 23:00 (82,800,000) for going to sleep.
        long expectedGetUpTime = 8 * 60 * 60 * 1000;
        DataPoint DataPoint = DataManager.getInstance().getSleepAccessor().getDataAccessor()
                .queryLatest(null, DataType.ExpectedGetUpTime, 0, System.currentTimeMillis());
        if (DataPoint != null) {
            expectedGetUpTime = (long) DataPoint.getValue();
        }
        long expectedSleepTime = 23 * 60 * 60 * 1000;
        DataPoint DataPoint2 = DataManager.getInstance().getSleepAccessor().getDataAccessor()
                .queryLatest(null, DataType.ExpectedSleepTime, 0, System.currentTimeMillis());
        if (DataPoint2 != null) {
            expectedSleepTime = (long) DataPoint2.getValue();

        }
        SleepSummary summary = new SleepSummary();
        summary.expectedSleepTime = expectedSleepTime;
        summary.expectedGetUpTime = expectedGetUpTime;
        // The display strings are made before the shift below, so they show the plain clock times.
        summary.expectedSleepTimeStr = TimeFormat.format(expectedSleepTime);
        summary.expectedGetUpTimeStr = TimeFormat.format(expectedGetUpTime);
        // Places both times on an axis where 0 is midnight of the evening a night starts. For
        // 23:00 and 08:00 only get-up moves, to 32h; for 00:30 and 07:30 both move, to 24.5h and
        // 31.5h.
        if (expectedGetUpTime > expectedSleepTime) {
            expectedSleepTime += ONE_DAY_MS;
            expectedGetUpTime += ONE_DAY_MS;
        } else {
            expectedGetUpTime += ONE_DAY_MS;
        }

        if (collection != null && collection.size() > 0) {
            List<WeekSleepRecord> weekSleepRecords = new ArrayList<>();
            long earlySleepTime = expectedSleepTime;
            long lateGetUpTime = expectedGetUpTime;

            int regularDay = 0;
            for (SleepRecord bean : collection) {
                //0点
                long start = TimeUtils2.getDayStartMillis(bean.startTime);
                long end = TimeUtils2.getDayStartMillis(bean.endTime);
                long interval1 = bean.startTime - start;
                long interval2 = bean.endTime - end;
                if (TimeUtils2.isSameDay(bean.startTime, bean.endTime)) {
                    //睡眠日期是昨天
                    interval1 += 24 * 60 * 60 * 1000;
                    interval2 += 24 * 60 * 60 * 1000;
                } else {
                    interval2 += 24 * 60 * 60 * 1000;
                }

                // Keeps nights that overlap the expected window: start inside it, end inside it,
                // covering it, or lying within it; nights wholly outside are ignored.
                if ((interval1 > expectedSleepTime && interval1 < expectedGetUpTime)
                        || (interval2 > expectedSleepTime && interval2 < expectedGetUpTime)
                        || (interval1 <= expectedSleepTime && interval2 >= expectedGetUpTime)
                        || (interval1 >= expectedSleepTime && interval2 <= expectedGetUpTime)) {
                    boolean isRegular = false;

                    // A night is regular when both ends fall within 20 minutes of the expected
                    // times; 23:10 to 08:05 against 23:00 and 08:00 counts, while 23:30 to 07:50
                    // does not.
                    if (interval1 >= expectedSleepTime - 20 * 60 * 1000
                            && interval1 <= expectedSleepTime + 20 * 60 * 1000
                            && interval2 >= expectedGetUpTime - 20 * 60 * 1000
                            && interval2 <= expectedGetUpTime + 20 * 60 * 1000) {
                        isRegular = true;
                    }
                    if (isRegular) {
                        regularDay++;
                    }
                    WeekSleepRecord weekSleepRecord = new WeekSleepRecord(bean.startTime, bean.endTime, interval1, interval2, isRegular);
                    weekSleepRecords.add(weekSleepRecord);
                    // earlySleepTime starts at the expected bedtime and can only fall, and
                    // lateGetUpTime starts at the expected get-up and can only rise, so with no
                    // qualifying nights they equal the expectations.
                    if (interval1 < earlySleepTime) {
                        earlySleepTime = interval1;
                    }
                    if (lateGetUpTime < interval2) {
                        lateGetUpTime = interval2;
                    }

                }
            }
            summary.weekRecordList = weekSleepRecords;
            summary.earlySleepTime = earlySleepTime;
            summary.lateGetUpTime = lateGetUpTime;
            summary.regularDayCount = regularDay;


        }
        // Posted even when no records exist, in which case only the expected times and their
        // strings are filled.
        DataManager.getInstance().getMainHandler().post(() -> postSleepSummary(summary));
    }

    /**
     * Sets isFetching before calling the subclass so that a store notification arriving during the
     * fetch ends the loading state.
     */
    public void fetchHistoryFromCloud(long startTime, long endTime) {
        Logger2.info("health.vm.history", "Fetch history from cloud from %d (%s) to %d (%s)",
                startTime, new Date(startTime), endTime, new Date(endTime));
        isFetching = true;

        fetchFromCloud(startTime, endTime);
    }

    /**
     * range must be stored before the local fetch so that store notifications triggered by it
     * re-query the same span.
     */
    public void reloadHistory(long startTime, long endTime) {
        Logger2.debug("health.vm.history", "Reload history from %d (%s) to %d (%s)",
                startTime, new Date(startTime), endTime, new Date(endTime));

        // Make sure to reload the same period of time later.
        range = new TimeRange(startTime, endTime);
        // Refresh current page from local data store first.
        fetchFromLocal(startTime, endTime);
    }


    /**
     * Each calendar getter rebuilds the lists first if the day has changed since the last build.
     */
    public List<Long> getWeekStarts() {
        refreshIfStale();
        return weekStarts;
    }

    public List<Long> getDayStarts() {
        refreshIfStale();
        return dayStarts;
    }

    public List<WeekSpan> getWeekSpans() {
        refreshIfStale();
        return weekSpans;
    }

    /**
     * Compares by calendar day, not by elapsed time, so the lists rebuild once after midnight even
     * if only minutes have passed.
     */
    public final void refreshIfStale() {
        long now = Calendar.getInstance().getTimeInMillis();
        if (!isSameDay(lastUpdateTime, now)) {
            rebuildCalendar();
        }
    }

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 on consecutive
     * days differ while two times in the same day match.
     */
    public final boolean isSameDay(long lhs, long rhs) {
        Calendar calendarLhs = Calendar.getInstance();
        calendarLhs.setTimeInMillis(lhs);
        Calendar calendarRhs = Calendar.getInstance();
        calendarRhs.setTimeInMillis(rhs);
        return calendarLhs.get(Calendar.DAY_OF_YEAR) == calendarRhs.get(Calendar.DAY_OF_YEAR)
                && calendarLhs.get(Calendar.YEAR) == calendarRhs.get(Calendar.YEAR);
    }

    /**
     * Walks day by day from the store's start calendar to now, recording each midnight and
     * grouping the indexes into Monday-to-Sunday weeks and calendar months; a week or month still
     * open at the end is closed using the current time.
     */
    public final void rebuildCalendar() {
        lastUpdateTime = System.currentTimeMillis();
        weekStarts = new ArrayList<>();
        dayStarts = new ArrayList<>();
        weekSpans = new ArrayList<>();
        dayRanges = new ArrayList<>();
        monthRanges = new ArrayList<>();

        Calendar now = Calendar.getInstance();
        Calendar cur = DateUtils.getStartCalendar();

        WeekSpan week = new WeekSpan();
        IndexRange weekRange = new IndexRange();
        IndexRange monthRange = new IndexRange();
        // The first span starts at the raw start calendar time, taken before the loop resets it to
        // midnight, and its index range starts at 0 by default when the first day is not a Monday.
        week.start = cur.getTimeInMillis();
        // The time fields are zeroed on every pass so dayStarts holds midnights even when the
        // start calendar carried a time of day.
        while (cur.before(now)) {
            cur.set(Calendar.HOUR_OF_DAY, 0);
            cur.set(Calendar.MINUTE, 0);
            cur.set(Calendar.SECOND, 0);
            cur.set(Calendar.MILLISECOND, 0);
            long dayStart = cur.getTimeInMillis();
            dayStarts.add(dayStart);

            int dayPos = dayStarts.size() - 1;
            int dayOfWeek = cur.get(Calendar.DAY_OF_WEEK);

            // Monday opens a new span and index range; Sunday closes the current one and stores
            // it, so weeks are Monday to Sunday regardless of locale.
            if (Calendar.MONDAY == dayOfWeek) {
                week = new WeekSpan();
                week.start = cur.getTimeInMillis();
                weekRange = new IndexRange();
                weekRange.start = dayPos;
            } else if (Calendar.SUNDAY == dayOfWeek) {
                week.end = cur.getTimeInMillis();
                weekSpans.add(week);
                weekRange.end = dayPos;
                dayRanges.add(weekRange);
            }
            int dayOfMonth = cur.get(Calendar.DAY_OF_MONTH);
            // The first of a month opens a month range; the month's last day closes it below, and
            // a month already in progress at the start begins at index 0.
            if (1 == dayOfMonth) {
                monthRange = new IndexRange();
                monthRange.start = dayPos;
            } else if (cur.getActualMaximum(Calendar.DATE) == dayOfMonth) {
                // Last day of this month.
                monthRange.end = dayPos;
                monthRanges.add(monthRange);
                // weekStarts receives the midnight of each month's last day as the month range
                // closes.
                weekStarts.add(cur.getTimeInMillis());
            }
            cur.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Finish the last week.
        if (week.end == 0) {
            // End 0 means the last week never reached a Sunday; with Monday as first day, setting
            // DAY_OF_WEEK to Sunday moves to the Sunday closing the current week, at now's time of
            // day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now.getTimeInMillis());
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            week.end = calendar.getTimeInMillis();
            weekSpans.add(week);
        }

        // Finish the last week range.
        if (weekRange.end == 0) {
            // Closes the current week's index range at today's index.
            weekRange.end = dayStarts.size() - 1;
            dayRanges.add(weekRange);
        }

        // The current month has not reached its last day, so its range ends at today and the
        // current time stands in as its weekStarts entry.
        if (monthRange.end == 0) {
            monthRange.end = dayStarts.size() - 1;
            monthRanges.add(monthRange);
            weekStarts.add(now.getTimeInMillis());
        }
    }

    public abstract void fetchFromLocal(long startTime, long endTime);

    public abstract void fetchFromCloud(long startTime, long endTime);

    /**
     * Writes a tip on each record in collection that matches a night of the current week from
     * Monday through the day of startTime. The tip is chosen from late bedtime, early or late
     * get-up, and how many late nights the week holds.
     */
    public final void buildWeekSleepTips(long startTime, long endTime, Collection<SleepRecord> collection) {
        //when loading a day of data, load other days of data in the week
        Calendar calendar = TimeUtils2.getDayCalendar(startTime);
        long dayStart = calendar.getTimeInMillis();
        long dayEnd = dayStart + ONE_DAY_MS;
        Map<Long, SleepTipInfo> map = new HashMap<>();
        // 获得本星期的礼拜一时间戳
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int interval = (day == 1 ? 6 : day - 2); // 按礼拜一作为一周的第一天
        // Uses the same Monday-first day count as loadSleepSummary, but without the extra seven
        // days, so the query runs from this week's Monday to the end of startTime's day.
        long weekStartTime = dayStart - interval * ONE_DAY_MS;
        Collection<SleepRecord> each = DataManager.getInstance().getSleepAccessor()
                .querySleepRecords(weekStartTime, dayEnd, 0);
        long expectedGetUpTime = 8 * 60 * 60 * 1000;
        DataPoint DataPoint = DataManager.getInstance().getSleepAccessor().getDataAccessor()
                .queryLatest(null, DataType.ExpectedGetUpTime, 0, System.currentTimeMillis());
        if (DataPoint != null) {
            expectedGetUpTime = (long) DataPoint.getValue();

        }
        long expectedSleepTime = 23 * 60 * 60 * 1000;
        DataPoint DataPoint2 = DataManager.getInstance().getSleepAccessor().getDataAccessor()
                .queryLatest(null, DataType.ExpectedSleepTime, 0, System.currentTimeMillis());
        if (DataPoint2 != null) {
            expectedSleepTime = (long) DataPoint2.getValue();

        }
        // Produces the same axis as loadSleepSummary: get-up always moves a day later, and bedtime
        // moves too only when it comes before get-up on the clock.
        if (expectedGetUpTime > expectedSleepTime) {
            expectedSleepTime += ONE_DAY_MS;
        }
        expectedGetUpTime += ONE_DAY_MS;
        // Counts late bedtimes over the whole queried week; it is final before any tip is written,
        // so every record sees the same count.
        int delayedCount = 0;
        if (each != null && each.size() > 0) {
            List<WeekSleepRecord> weekSleepRecordList = new ArrayList<>();
            for (SleepRecord sleepRecord : each) {
                //0点
                long tip_dayStart = TimeUtils2.getDayStartMillis(sleepRecord.startTime);
                long end = TimeUtils2.getDayStartMillis(sleepRecord.endTime);
                long interval1 = sleepRecord.startTime - tip_dayStart;
                long interval2 = sleepRecord.endTime - end;
                if (TimeUtils2.isSameDay(sleepRecord.startTime, sleepRecord.endTime)) {
                    //睡眠日期是昨天
                    interval1 += 24 * 60 * 60 * 1000;
                    interval2 += 24 * 60 * 60 * 1000;
                } else {
                    interval2 += 24 * 60 * 60 * 1000;
                }

                if ((interval1 > expectedSleepTime && interval1 < expectedGetUpTime)
                        || (interval2 > expectedSleepTime && interval2 < expectedGetUpTime)
                        || (interval1 <= expectedSleepTime && interval2 >= expectedGetUpTime)
                        || (interval1 >= expectedSleepTime && interval2 <= expectedGetUpTime)) {
                    boolean isSleepToLater = false;
                    boolean isGetUpToEarly = false;
                    boolean isGetUpToLater = false;


                    // Flags use a 20-minute margin: on the default axis, 23:30 to 07:50 is a late
                    // bedtime, since 23.5h is past 23h20m, and not an early get-up, since 31h50m
                    // is not before 31h40m.
                    if (interval1 > expectedSleepTime + 20 * 60 * 1000) {
                        isSleepToLater = true;
                    }
                    if (interval2 > expectedGetUpTime + 20 * 60 * 1000) {
                        isGetUpToLater = true;
                    }
                    if (interval2 < expectedGetUpTime - 20 * 60 * 1000) {
                        isGetUpToEarly = true;
                    }
                    if (isSleepToLater) {
                        delayedCount++;
                    }

                    Logger2.debug("health.vm.history", "this week records [%s - %s], tip : %s", DateFormatter.format(sleepRecord.startTime), DateFormatter.format(sleepRecord.endTime), sleepRecord.tip);
                    Logger2.debug("health.vm.history", "isSleepToLater = %s, isGetUpToLater =  %s, isGetUpToEarly =   %s", isSleepToLater, isGetUpToLater, isGetUpToEarly);
                    SleepTipInfo tipInfo = new SleepTipInfo();
                    tipInfo.sleepTime = sleepRecord.startTime;
                    tipInfo.getUpTime = sleepRecord.endTime;
                    tipInfo.isSleepLate = isSleepToLater;
                    tipInfo.isGetUpLate = isGetUpToLater;
                    tipInfo.isGetUpEarly = isGetUpToEarly;

                    // Nights are keyed by exact start time, so a record in collection gets a tip
                    // only when the week query returned a night with the same start.
                    map.put(sleepRecord.startTime, tipInfo);
                }

            }
        }
        if (collection != null && collection.size() > 0) {
            Context context = AppContext.get();
            for (SleepRecord sleepRecord : collection) {
                //匹配
                StringBuffer stringBuffer = new StringBuffer();
                if (map.containsKey(sleepRecord.startTime)) {
                    SleepTipInfo info = map.get(sleepRecord.startTime);
                    // A late bedtime outranks the get-up flags, and only one get-up message is
                    // used, early before late.
                    if (info.isSleepLate) {
                        // Three or more late nights give the late message plus a day count, for
                        // example 3 days; exactly two give the late-again message; one gives the
                        // plain late message.
                        if (delayedCount >= 3) {
                            stringBuffer.append(context.getString(StringRes.sleep_tip_late));
                            stringBuffer.append(String.format(context.getString(StringRes.sleep_tip_late_days), delayedCount));
                        } else if (delayedCount == 2) {
                            stringBuffer.append(context.getString(StringRes.sleep_tip_late_again));
                            //判断前一天睡眠是否异常
                            long currentDayStart = TimeUtils2.getDayStartMillis(sleepRecord.startTime);

                            // For the second late night, searches the week's nights for one that
                            // began on the previous calendar day and was also late, and stops at
                            // the first match.
                            long beforeDayStart = currentDayStart - ONE_DAY_MS;
                            out:
                            for (Map.Entry<Long, SleepTipInfo> entry : map.entrySet()) {
                                long oneDayStart = entry.getKey();
                                if (beforeDayStart == TimeUtils2.getDayStartMillis(oneDayStart)) {
                                    SleepTipInfo tipInfo = entry.getValue();
                                    if (tipInfo.isSleepLate) {
                                        stringBuffer.append(context.getString(StringRes.sleep_tip_late_consecutive));
                                        break out;
                                    }
                                }
                            }
                        } else {
                            stringBuffer.append(context.getString(StringRes.sleep_tip_late));
                        }
                    } else if (info.isGetUpEarly) {
                        stringBuffer.append(context.getString(StringRes.sleep_tip_get_up_early));
                    } else if (info.isGetUpLate) {
                        stringBuffer.append(context.getString(StringRes.sleep_tip_get_up_late));
                    } else if (info.isAbnormal) {
                        stringBuffer.append(context.getString(StringRes.sleep_tip_abnormal));
                    }
                    // The suffix is added only when a message was chosen; records with no message
                    // keep whatever tip they already had.
                    if (stringBuffer.length() > 0) {
                        //追加后缀
                        stringBuffer.append(context.getString(StringRes.sleep_tip_suffix));
                        sleepRecord.tip = stringBuffer.toString();
                    }
                }

            }


        }
    }

    /**
     * Start and end times of one week; an end of 0 marks a week that rebuildCalendar has not
     * closed yet.
     */
    public static class WeekSpan {

        public long start = 0L;

        public long end = 0L;
    }

    /**
     * First and last positions in dayStarts, both inclusive; an end of 0 marks a range still open.
     */
    public static class IndexRange {

        public int start = 0;

        public int end = 0;
    }

    /**
     * Wraps a sleep record so sleep lists can be sorted by its start time and dated by its end
     * time.
     */
    public static class SleepItem extends DatedItem {
        public final SleepRecord sleepRecord;

        public SleepItem(SleepRecord sleepRecord) {
            this.sleepRecord = sleepRecord;
        }

        @Override
        public Date getEndDate() {
            return new Date(sleepRecord.endTime);
        }

    }


    public static class HeartItem {
        public final Date time;
        public final int heartRate;

        public HeartItem(Date time, int heartRate) {
            this.time = time;
            this.heartRate = heartRate;
        }

        @Override
        public String toString() {
            // Builds a fresh description from the time and heart rate each time it is called.
            return "HeartItem {" +
                    "time=" + time +
                    ", hearRate=" + heartRate +
                    '}';
        }
    }

    /**
     * Stores startTime as the pair's first element and endTime as its second.
     */
    public static class TimeRange extends NamedPair<Long, Long> {
        public TimeRange(long startTime, long endTime) {
            super(startTime, endTime);
        }

        /**
         * Package-level static accessors let the view model read the bounds of a stored range in
         * onRangeChanged.
         */
        static long getStartOf(TimeRange range) {
            return range.getStart();
        }

        static long getEndOf(TimeRange range) {
            return range.getEnd();
        }

        private long getStart() {
            return first;
        }

        private long getEnd() {
            return second;
        }
    }
}
