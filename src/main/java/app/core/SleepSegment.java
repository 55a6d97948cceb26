package app.core;

import com.torsazo.health.common.data.pojo.MotionType;

/**
 * A span of one night in one motion state, from fromTime to toTime (epoch milliseconds).
 * nextDepth is the state of the span that follows.
 */
public class SleepSegment {
    public long fromTime;
    public long toTime;
    public MotionType depth;
    public MotionType nextDepth;

    public SleepSegment(long fromTime, long toTime, MotionType depth, MotionType nextDepth) {
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.depth = depth;
        this.nextDepth = nextDepth;
    }
}
