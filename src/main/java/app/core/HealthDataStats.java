/*
 * Accumulates health DataRecords into per-type series for one day starting at baseSecond, one
 * entry per half-hour bucket keyed by the bucket's start in epoch seconds. addRecord spreads each
 * record across the buckets it overlaps. Step records also build an hourly Active series limited
 * to the hours from setHourRange, so that range must be set before steps are added. computeTotals
 * reads the series as they stand, so it must run after the records are in; until then getTotal and
 * getTotalRounded report 0.
 */
package app.core;

import android.util.SparseArray;

import com.torsazo.health.core.data.pojo.DataType;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HealthDataStats {

  public static final DataType[] SUPPORTED_TYPES = new DataType[]{
      DataType.Step, DataType.Exercise, DataType.Active, DataType.Calorie, DataType.Distance, DataType.Temperature, DataType.Sleep
  };

  /**
   * One series per DataType; a key is a bucket start in epoch seconds and a value is the sum for
   * that bucket.
   */
  public final Map<DataType, SparseArray<Float>> sparseValues;
  public final Map<DataType, Float> totals;
  /**
   * Start of the covered day in epoch seconds; accepted buckets lie from here up to one day later.
   */
  public final int baseSecond;

  public int startHour;
  public int endHour;

  /**
   * Largest record end time seen by addRecord, in epoch seconds, taken before any clamping to the
   * day.
   */
  public int latestSecond;

  public String name;

  public int getBaseSecond() {
    return baseSecond;
  }

  public int getLatestSecond() {
    return latestSecond;
  }

  public Float getTotal(DataType type) {
    Float total = totals.get(type);
    return total != null ? total : 0;
  }

  public int getTotalRounded(DataType type) {
    Float total = totals.get(type);
    return total != null ? Math.round(total) : 0;
  }

  /**
   * SparseArray.get returns null for a missing key, which is read here as 0.
   */
  public final float getValueOrZero(SparseArray<Float> series, int s) {
    Float value = series.get(s);
    return value != null ? value : 0;
  }

  public void addRecord(DataRecord r) {
    DataType type = toDataType(r);
    if (type == null) return;

    int startSecond = millisToSeconds(TimeUtils2.getHalfHourStart(r.startTime).getTimeInMillis());
    int endSecond = millisToSeconds(TimeUtils2.getHalfHourStart(r.endTime).getTimeInMillis());
    // A record wholly after or before the day is dropped; one that crosses an edge is clamped to
    // the first bucket, or to the last bucket, which starts SECONDS_PER_HALF_HOUR before the day
    // ends.
    if (startSecond >= (baseSecond + TimeUtils2.SECONDS_PER_DAY)) return;
    if (endSecond < baseSecond) return;

    if (startSecond < baseSecond) {
      startSecond = baseSecond;
    }

    if (endSecond >= (baseSecond + TimeUtils2.SECONDS_PER_DAY)) {
      endSecond = baseSecond + TimeUtils2.SECONDS_PER_DAY - TimeUtils2.SECONDS_PER_HALF_HOUR;
    }

    SparseArray<Float> series = getOrCreateSeries(type);
    boolean sumActive = type == DataType.Step;
    SparseArray<Float> active = sumActive ? getOrCreateSeries(DataType.Active) : null;
    // Each bucket gains only what sliceBetween returns for that half hour; when it returns null
    // the bucket is left unchanged.
    for (int s = startSecond; s <= endSecond; s = s + TimeUtils2.SECONDS_PER_HALF_HOUR) {
      float newValue = getValueOrZero(series, s);
      DataRecord slice = r.sliceBetween(secondsToMillis(s), secondsToMillis(s + TimeUtils2.SECONDS_PER_HALF_HOUR));
      if (slice != null) {
        newValue += slice.value;
        series.append(s, newValue);
      }
      // For steps, the Active entry for an hour is the sum of its two half-hour buckets, stored at
      // the top of the hour. For example, with 9:00 holding 120 and 9:30 holding 30, the 9:30 pass
      // stores 150 at 9:00. Hours outside startHour to endHour, inclusive and read in the default
      // time zone, are skipped.
      if (sumActive) {
        Calendar bucketTime = Calendar.getInstance();
        bucketTime.setTimeInMillis(secondsToMillis(s));
        int bucketSecond = millisToSeconds(bucketTime.getTimeInMillis());
        bucketTime.set(Calendar.MINUTE, 0);
        int lcActiveS = millisToSeconds(bucketTime.getTimeInMillis());
        int hour = bucketTime.get(Calendar.HOUR_OF_DAY);
        if (hour >= startHour && hour <= endHour) {
          if (bucketSecond > lcActiveS) {
            newValue += getValueOrZero(series, lcActiveS);
          } else {
            newValue += getValueOrZero(series, lcActiveS + TimeUtils2.SECONDS_PER_HALF_HOUR);
          }
          active.append(lcActiveS, newValue);
        }
      }
    }
    // Uses the raw end time, so latestSecond can lie past the covered day.
    int recordEndSecond = millisToSeconds(r.endTime);
    if (recordEndSecond > latestSecond) {
      latestSecond = recordEndSecond;
    }
  }

  public HealthDataStats(int baseSecond) {
    this.baseSecond = baseSecond;
    // Both maps are sized for the supported types.
    this.sparseValues = new HashMap<>(HealthDataStats.SUPPORTED_TYPES.length);
    this.totals = new HashMap<>(HealthDataStats.SUPPORTED_TYPES.length);
  }

  public void setHourRange(int startHour, int endHour) {
    this.startHour = startHour;
    this.endHour = endHour;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public SparseArray<Float> getOrCreateSeries(DataType type) {
    SparseArray<Float> series = sparseValues.get(type);
    if (series == null) {
      series = new SparseArray<>();
      sparseValues.put(type, series);
    }
    return series;
  }

  public final long secondsToMillis(int s) {
    return TimeUnit.SECONDS.toMillis(s);
  }

  public final int millisToSeconds(long millis) {
    return (int) TimeUnit.MILLISECONDS.toSeconds(millis);
  }


  /**
   * Only these five record types map to a series; any other type gives null and addRecord ignores
   * the record. Active and Sleep are never mapped here, and Active is filled only from steps.
   */
  public final DataType toDataType(DataRecord record) {
    switch (record.type) {
      case DeltaCalorie:
        return DataType.Calorie;
      case DeltaDistance:
        return DataType.Distance;
      case DeltaStep:
        return DataType.Step;
      case DeltaExercise:
        return DataType.Exercise;
      case Temperature:
        return DataType.Temperature;
    }
    return null;
  }

  /**
   * Shared instance with baseSecond 0 and no records.
   */
  public static final HealthDataStats DEFAULT = new HealthDataStats(0);

  /**
   * Creates any missing series, so afterwards every supported type has both a series and a total.
   * Active counts buckets instead of summing them: each hourly entry of at least 100 adds 1, so
   * entries of 150, 80 and 100 give 2. Every other type sums its values.
   */
  public void computeTotals() {
    for (DataType type : SUPPORTED_TYPES) {
      SparseArray<Float> series = getOrCreateSeries(type);
      float total = 0;
      for (int i = 0; i < series.size(); i++) {
        float delta = 0;
        if (type == DataType.Active) {
          if (series.valueAt(i) >= 100f) {
            delta = 1;
          }
        } else {
          delta = series.valueAt(i);
        }
        total = total + delta;
      }
      totals.put(type, total);
    }
  }

}
