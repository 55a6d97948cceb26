package app.core;

import java.util.List;

/**
 * Plain mutable holder; callers set the fields and nothing here checks them.
 */
public class SegmentInfo {

    public long startTime;

    public long duration;

    public int sampleCount;

    public List<Chunk> samples;
    /** A high-intensity training page: its end, the formatted total and the days' totals. */
    public long endTime;
    public String totalDuration;
    public List<DaySleep> dayList;

}
