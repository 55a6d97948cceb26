/*
 * Stores a typed, time-bounded health record whose numbers are kept as one comma-separated string.
 * setValues writes that text, getValues and getValue parse it back, equals compares the text
 * directly, and of builds a record from a remote point.
 */
package app.core;

import android.text.TextUtils;

import com.torsazo.health.common.data.pojo.DataType;

import java.util.Locale;

public class DataPoint extends BaseDataRecord<DataType> {
    /**
     * Not part of equals, so two records that differ only in localId count as equal.
     */
    public int localId;
    /**
     * 存储多个数据，按顺序逗号分隔
     */
    public String values = "";

    public DataPoint() {
        super(DataType.class);
    }

    public DataPoint(DataType dataType, long timestamp) {
        super(dataType, timestamp, timestamp);
    }

    public DataPoint(DataType type, long startTime, long endTime) {
        super(type, startTime, endTime);
    }

    public DataPoint(DataType type, long startTime, long endTime, float... values) {
        super(type, startTime, endTime);
        setValues(values);
    }

    /**
     * A null deviceId becomes "", so a record built here equals one built with an empty device id.
     * The remote values text is copied as is, without normalising through setValues.
     */
    public static DataPoint of(String userId, String deviceId, int dataSource, RemoteDataPoint point) {
        DataPoint dp = new DataPoint();
        dp.userId = userId;
        dp.deviceId = deviceId == null ? "" : deviceId;
        dp.dataSource = dataSource;
        dp.startTime = point.time_from;
        dp.endTime = point.time_to;
        dp.values = point.values;
        dp.deleted = point.deleted;
        dp.syncState = 1;
        return dp;
    }

    /**
     * 返回第一个值
     */
    public float getValue() {
        float[] values = getValues();
        // An empty values string yields 0, not an exception.
        return values.length == 0 ? 0 : values[0];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataPoint)) return false;

        DataPoint point = (DataPoint) o;

        // Type, localId, syncState and deleted are ignored. Values are compared as text, so "3"
        // and "3.0" differ even though both parse to 3.
        return dataSource == point.dataSource
                && startTime == point.startTime
                && endTime == point.endTime
                && TextUtils.equals(values, point.values)
                && TextUtils.equals(this.userId, point.userId)
                && TextUtils.equals(this.deviceId, point.deviceId);
    }

    public float[] getValues() {
        // Null or empty text gives an empty array. A blank piece such as the middle of "1,,2"
        // makes Float.parseFloat throw NumberFormatException.
        if (TextUtils.isEmpty(values)) {
            return new float[0];
        }
        String[] strValues = values.split(",");
        float[] floatValues = new float[strValues.length];
        for (int i = 0; i < strValues.length; i++) {
            floatValues[i] = Float.parseFloat(strValues[i]);
        }
        return floatValues;
    }

    /**
     * 判断数据是否合法
     */
    public boolean isValid() {
        // Start must be positive and not after end, and end must exceed MIN_TIMESTAMP. The
        // duration must stay strictly below MAX_DURATION, so a zero-length point where start
        // equals end passes.
        return dataSource != -1
                && startTime <= endTime
                && startTime > 0L
                && endTime > DataLimits.MIN_TIMESTAMP
                && (endTime - startTime) < DataLimits.MAX_DURATION;
    }

    public void setValues(float... values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            float v = values[i];
            // Whole numbers drop the fraction: setValues(3f, 2.5f) gives "3,2.5". Floats beyond
            // int range clamp in Math.round, fail this test, and are written in float form
            // instead.
            if (Math.round(v) == v) {
                builder.append(Math.round(v));
            } else {
                builder.append(v);
            }
            if (i != values.length - 1) builder.append(",");
        }
        this.values = builder.toString();
    }

    @Override
    public String toString() {
        // Locale.US keeps the number format the same whatever the device locale.
        return String.format(Locale.US, "DataPoint[{%s ~ %s}, %s, synced=%s, value=%s, wwid=%s, did=%s, id=%s]",
                TimeUtils.formatTime(startTime), TimeUtils.formatTime(endTime), getType(), syncState, values, userId, deviceId, localId);
    }
}
