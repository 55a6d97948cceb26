package app.core;

import com.torsazo.health.common.data.pojo.DataType;

/**
 * One health value of a type over a time range [startTime, endTime] in epoch milliseconds, such as
 * the steps taken in it; a record with startTime == endTime is a value at one moment.
 */
public class DataRecord {
    public DataType type;
    public long startTime;
    public long endTime;
    public float value;

    public DataRecord(DataType type, long startTime, long endTime, float value) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.value = value;
    }

    /**
     * The part of the record that lies in [from, to), its value in proportion to the share of the
     * record's time it covers; a moment inside the range keeps its whole value. Null when the
     * record lies outside the range.
     */
    public DataRecord sliceBetween(long from, long to) {
        if (endTime == startTime) {
            return startTime >= from && startTime < to ? new DataRecord(type, startTime, endTime, value) : null;
        }
        long start = Math.max(startTime, from);
        long end = Math.min(endTime, to);
        if (start >= end) {
            return null;
        }
        float share = (float) (end - start) / (endTime - startTime);
        return new DataRecord(type, start, end, value * share);
    }
}
