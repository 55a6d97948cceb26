package com.torsazo.companion.aw.network.model;

/**
 * When a plug timer fires. time is minutes after midnight; period is a bit mask of week days, with
 * 0x80 set for a repeating timer; execTime is when a one-off timer runs; enable is 1 or 0.
 */
public class Schedule {
    public int id;
    public int time;
    public int period;
    public long execTime;
    public int enable;

    @Override
    public String toString() {
        return "Schedule{id=" + id + ", time=" + time + ", period=" + period + ", execTime="
                + execTime + ", enable=" + enable + '}';
    }
}
