/*
 * Loads a day's health figures for the lite watch's health centre and publishes each on its own
 * observable. fetchFromLocal moves the store queries to the worker handler. loadDay reads totals,
 * latest values and goal markers there, then posts every result in one batch on the main handler,
 * so observers update on the main thread together.
 */
package app.core;

import com.torsazo.health.common.data.db.DbSyncAccessor;
import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.sleep.data.pojo.SleepRecord;

import java.util.List;

/**
 * The view model of the lite watch's health centre: a day's totals read from the phone's store
 * (steps, calories, distance, exercise minutes, the last heart rate, the night's sleep minutes, the
 * last weight) and which of the day goals the watch has set. Each value is posted on its own
 * stream for the day page shown.
 */
public class HealthCenterViewModel extends HistoryViewModel {
    private final ListObservable<Integer> steps = new SimpleObservable<>();
    private final ListObservable<Integer> heartRate = new SimpleObservable<>();
    private final ListObservable<Integer> calories = new SimpleObservable<>();
    private final ListObservable<Integer> sleep = new SimpleObservable<>();
    private final ListObservable<Float> weight = new SimpleObservable<>();
    private final ListObservable<Integer> distance = new SimpleObservable<>();
    private final ListObservable<Integer> activeMinutes = new SimpleObservable<>();
    private final ListObservable<Boolean> stepGoal = new SimpleObservable<>();
    private final ListObservable<Boolean> exerciseGoal = new SimpleObservable<>();
    private final ListObservable<Boolean> activeGoal = new SimpleObservable<>();

    public ListObservable<Integer> stepsStream() {
        return steps;
    }

    public ListObservable<Integer> heartRateStream() {
        return heartRate;
    }

    public ListObservable<Integer> caloriesStream() {
        return calories;
    }

    public ListObservable<Integer> sleepStream() {
        return sleep;
    }

    public ListObservable<Float> weightStream() {
        return weight;
    }

    public ListObservable<Integer> distanceStream() {
        return distance;
    }

    public ListObservable<Integer> activeMinutesStream() {
        return activeMinutes;
    }

    /** Emits once the watch has set a step goal. */
    public ListObservable<Boolean> stepGoalStream() {
        return stepGoal;
    }

    /** Emits once the watch has set an exercise goal. */
    public ListObservable<Boolean> exerciseGoalStream() {
        return exerciseGoal;
    }

    /** Whether the watch has set an active-hours goal. */
    public ListObservable<Boolean> activeGoalStream() {
        return activeGoal;
    }

    @Override
    public void fetchFromLocal(long startTime, long endTime) {
        // The store is queried off the main thread, and its results return through the main
        // handler.
        DataManager.getInstance().getWorkerHandler().post(() -> loadDay(startTime, endTime));
    }

    @Override
    public void fetchFromCloud(long startTime, long endTime) {
        DataManager.getInstance().requestRange(startTime, endTime);
    }

    private void loadDay(long startTime, long endTime) {
        DbSyncAccessor<DataType, DataPoint> store = DataManager.getInstance().getDbSyncAccessor();
        // Each delta type is summed over the day. Steps are truncated to int, while calories and
        // distance are rounded.
        int daySteps = (int) total(store, DataType.DeltaStep, startTime, endTime);
        int dayCalories = Math.round(total(store, DataType.DeltaCalorie, startTime, endTime));
        int dayDistance = Math.round(total(store, DataType.DeltaDistance, startTime, endTime));
        // Exercise is stored in seconds.
        int dayExercise = Math.round(total(store, DataType.DeltaExercise, startTime, endTime) / 60);
        // Heart rate is the latest reading within the day, but weight is the latest from time 0 up
        // to the day's end. A day with no weigh-in therefore still shows the last known weight.
        DataPoint lastRate = store.queryLatest(null, DataType.HeartRate, startTime, endTime);
        DataPoint lastWeight = store.queryLatest(null, DataType.InfoWeight, 0, endTime);
        int sleepMinutes = 0;
        for (SleepRecord night : DataManager.getInstance().getSleepAccessor().querySleepRecords(startTime, endTime, 0)) {
            // Adds the in-sleep duration of each sleep record the query returns, converted to
            // minutes.
            sleepMinutes += TimeFormatUtils.minutesFromMillis(night.getDuration(SleepRecord.TimeType.InSleep));
        }
        // Goal markers are searched from time 0, so a goal set on any earlier day counts as set.
        boolean hasStepGoal = store.queryLatest(null, DataType.GoalTodayStep, 0, endTime) != null;
        boolean hasExerciseGoal = store.queryLatest(null, DataType.GoalTodayExercise, 0, endTime) != null;
        boolean hasActiveGoal = store.queryLatest(null, DataType.GoalTodayActive, 0, endTime) != null;
        // The lambda below needs an effectively final local, and sleepMinutes is reassigned in the
        // loop.
        int daySleep = sleepMinutes;
        DataManager.getInstance().getMainHandler().post(() -> {
            steps.setValue(daySteps);
            calories.setValue(dayCalories);
            distance.setValue(dayDistance);
            activeMinutes.setValue(dayExercise);
            // A missing reading is posted as 0, and GoalAdapter treats zero heart rate and zero
            // weight as empty.
            heartRate.setValue(lastRate == null ? 0 : (int) lastRate.getValue());
            weight.setValue(lastWeight == null ? 0f : lastWeight.getValue());
            sleep.setValue(daySleep);
            // The step and exercise goal streams only ever receive true. A day without a goal
            // posts nothing and leaves their last value in place. The active goal stream posts
            // both true and false.
            if (hasStepGoal) {
                stepGoal.setValue(true);
            }
            if (hasExerciseGoal) {
                exerciseGoal.setValue(true);
            }
            activeGoal.setValue(hasActiveGoal);
        });
    }

    private static float total(DbSyncAccessor<DataType, DataPoint> store, DataType type, long startTime, long endTime) {
        // An empty query result leaves the sum at 0.
        float sum = 0;
        List<DataPoint> points = store.queryData(type, startTime, endTime);
        for (DataPoint point : points) {
            sum += point.getValue();
        }
        return sum;
    }
}
