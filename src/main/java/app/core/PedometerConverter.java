/*
 * Turns cumulative pedometer readings into delta step, distance and calorie DataPoints. For each
 * type, an Accumulator holds the running total and the end time of the last point for the current
 * day. When a day starts or no accumulator exists, it is seeded from that day's stored points. A
 * calculator subtracts the total from the reading and emits a point from lastTime up to the
 * reading's time. Subclasses supply time units, ids and interval alignment.
 */
package app.core;

import com.calrovia.ble.bean.PedometerData;
import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class PedometerConverter implements DataConverter<List<PedometerData>, List<DataPoint>> {

    public final DataPointStore repository;

    public final DeltaCalculator deltaStepCalculator;
    public final DeltaCalculator deltaDistanceCalculator;
    public final DeltaCalculator deltaCalorieCalculator;
    /**
     * Read only by isDayStart.
     */
    public boolean enabled = false;
    public String wwid = "";
    public String deviceId = "";
    public Calendar calendar;

    public PedometerConverter(DataPointStore repository) {
        this.repository = repository;
        // The delta is the reading minus the running total, truncated to int. For example, a total
        // of 1200 and a reading of 1500 gives a point of 300, and the total becomes 1500. A
        // negative delta returns null, which makes accumulate drop the accumulator.
        this.deltaStepCalculator = (data, acc, now) -> {
            DataPoint point = null;
            int delta = (int) (data.getWalkSteps() - acc.total);
            if (delta >= 0) {
                point = new DataPoint(DataType.DeltaStep, acc.lastTime, now);
                point.userId = wwid;
                point.deviceId = deviceId;
                acc.total = data.getWalkSteps();
                point.setValues(delta);
            }
            return point;
        };
        this.deltaDistanceCalculator = (data, acc, now) -> {
            DataPoint point = null;
            int delta = (int) (data.getDistance() - acc.total);
            if (delta >= 0) {
                point = new DataPoint(DataType.DeltaDistance, acc.lastTime, now);
                point.userId = wwid;
                point.deviceId = deviceId;
                acc.total = data.getDistance();
                point.setValues(delta);
            }
            return point;
        };
        this.deltaCalorieCalculator = (data, acc, now) -> {
            DataPoint point = null;
            // Calories keep a fractional delta instead of truncating to int.
            float delta = (float) (data.getCalories() - acc.total);
            if (delta >= 0) {
                point = new DataPoint(DataType.DeltaCalorie, acc.lastTime, now);
                point.userId = wwid;
                point.deviceId = deviceId;
                acc.total = (float) data.getCalories();
                point.setValues(delta);
            }
            return point;
        };
    }

    public static long startOfDay(long time) {
        return TimeUtils2.getDayStart(time).getTimeInMillis();
    }

    @Override
    public List<DataPoint> convert(List<PedometerData> source) {
        // Ids are refreshed once per convert, before the calculators stamp them on points.
        deviceId = getDeviceId();
        wwid = getWwid();

        List<DataPoint> destination = new ArrayList<>();

        // Each accumulator starts as null, so the first reading of each type seeds from the store.
        Accumulator stepAcc = null;
        Accumulator distanceAcc = null;
        Accumulator calorieAcc = null;

        for (PedometerData data : source) {
            stepAcc = accumulate(data, destination, stepAcc, deltaStepCalculator, DataType.DeltaStep);
            distanceAcc = accumulate(data, destination, distanceAcc, deltaDistanceCalculator, DataType.DeltaDistance);
            calorieAcc = accumulate(data, destination, calorieAcc, deltaCalorieCalculator, DataType.DeltaCalorie);
        }

        return destination;
    }

    public final List<DataPoint> loadRecords(long time, DataType type) {
        return this.repository.query(time, deviceId, type);
    }

    public final Accumulator accumulate(PedometerData data,
                                        List<DataPoint> destination,
                                        Accumulator previous,
                                        DeltaCalculator calculator,
                                        DataType type) {
        // The reading time is shifted back one unit if it falls exactly on midnight, then
        // converted to milliseconds.
        final long time = toMillis(adjustForMidnight(data.getUtc()));
        Accumulator accumulator = previous;
        // A reading on a new day discards the accumulator, so that day is seeded afresh.
        if (accumulator != null && !isSameDay(previous.lastTime, time)) {
            accumulator = null;
        }

        if (accumulator == null) {
            accumulator = new Accumulator();
            // Seeding sets lastTime to the later of the day's start and the latest stored end
            // time, and sums the stored values.
            final List<DataPoint> records = loadRecords(time, type);
            accumulator.lastTime = startOfDay(time);
            float sum = 0;
            for (DataPoint e : records) {
                sum += e.getValue();
                accumulator.lastTime = Math.max(accumulator.lastTime, e.endTime);
            }
            // 已有记录的最晚时间不早于当前时间，跳过
            if (accumulator.lastTime >= time) {
                // Returning null leaves this type without an accumulator, so the next reading
                // queries the store again.
                return null;
            }

            // The total starts at 0, so it becomes the stored sum. For example, stored points of
            // 300 and 200 steps with a reading of 800 give a delta of 300.
            accumulator.total += sum;
        }

        // The subclass may move the start of the new point, based on the reading time and the
        // previous end.
        accumulator.lastTime = alignToInterval(time, accumulator.lastTime);

        final DataPoint point = calculator.calculate(data, accumulator, time);
        if (point != null) {
            // The next point for this type starts where this one ended.
            accumulator.lastTime = time;
            destination.add(point);
        } else {
            // A null point drops the accumulator, which forces a reseed from the store on the next
            // reading.
            accumulator = null;
        }

        return accumulator;
    }

    /**
     * The calendar is set from the converted time, but the result stays in the device's unit. A
     * reading at local 00:00:00 loses one unit, so it belongs to the previous day. The calendar is
     * created lazily and reused across calls.
     */
    public final long adjustForMidnight(long time) {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }

        this.calendar.setTimeInMillis(toMillis(time));
        // 恰好在 00:00:00 的记录减 1，归入前一天
        return this.calendar.get(Calendar.HOUR_OF_DAY) == 0 && this.calendar.get(Calendar.MINUTE) == 0 && this.calendar.get(Calendar.SECOND) == 0
                ? time - 1
                : time;
    }

    public abstract long alignToInterval(long time, long lastMeasureTime);

    /** The band's device id, stamped on each data point. */
    public abstract String getDeviceId();

    /** The signed-in user's id, stamped on each data point. */
    public abstract String getWwid();

    /** A reading's time in the device's unit, as milliseconds. */
    public abstract long toMillis(long time);

    /** A time in milliseconds, as seconds. */
    public abstract int toSeconds(long time);

    /**
     * Both times are converted to seconds before the day comparison.
     */
    public final boolean isSameDay(long a, long b) {
        return TimeUtils2.isSameDaySeconds(
                toSeconds(a),
                toSeconds(b));
    }

    /**
     * True only when enabled is set and the time is exactly the start of its own day.
     */
    public boolean isDayStart(long time) {
        return this.enabled && startOfDay(time) == time;
    }

    public interface DeltaCalculator {
        DataPoint calculate(PedometerData data, Accumulator acc, long now);
    }

    /**
     * A non-static inner class, so each instance is tied to the converter that created it.
     */
    public final class Accumulator {
        public float total;
        public long lastTime;
    }
}
