package com.torsazo.sleep.data.pojo;

import com.torsazo.health.common.data.pojo.MotionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.SleepSegment;

/**
 * One night: the time in bed and the segments of motion state inside it, oldest first. Times
 * are milliseconds since the epoch.
 */
public class SleepRecord {

    /**
     * The spans a night is summed into. InBed is the whole record, InSleep every sleep segment,
     * FallAsleep the time before the first sleep segment.
     */
    public enum TimeType {
        InBed,
        InSleep,
        FallAsleep,
        Awake,
        Rem,
        LightSleep,
        DeepSleep
    }

    // The id of the night's session; the detail page is opened with it.
    public String sportId;
    public long startTime;
    public long endTime;
    // 0 to 100.
    public int score;
    // Percent of the time in bed spent asleep.
    public float efficiency;
    // Advice text built for the week view; null until then.
    public String tip;

    private final List<SleepSegment> segments;

    public SleepRecord(long startTime, long endTime, List<SleepSegment> segments) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.segments = segments == null ? new ArrayList<>() : segments;
    }

    public List<SleepSegment> getSegments() {
        return segments;
    }

    /**
     * The segments that make up the span, or null when the night has none of it; for example a
     * night without REM gives null for Rem.
     */
    public List<SleepSegment> getSegments(TimeType type) {
        List<SleepSegment> result = new ArrayList<>();
        switch (type) {
            case InBed:
                result.addAll(segments);
                break;
            case InSleep:
                for (SleepSegment segment : segments) {
                    if (segment.depth != null && segment.depth.isSleep()) {
                        result.add(segment);
                    }
                }
                break;
            case FallAsleep:
                for (SleepSegment segment : segments) {
                    if (segment.depth != null && segment.depth.isSleep()) {
                        break;
                    }
                    result.add(segment);
                }
                break;
            default:
                MotionType motion = toMotion(type);
                for (SleepSegment segment : segments) {
                    if (segment.depth == motion) {
                        result.add(segment);
                    }
                }
                break;
        }
        return result.isEmpty() ? null : Collections.unmodifiableList(result);
    }

    /**
     * Milliseconds in the span. InBed is endTime - startTime; FallAsleep runs from startTime to
     * the first sleep segment, and is 0 for a night without sleep.
     */
    public long getDuration(TimeType type) {
        if (type == TimeType.InBed) {
            return endTime - startTime;
        }
        if (type == TimeType.FallAsleep) {
            for (SleepSegment segment : segments) {
                if (segment.depth != null && segment.depth.isSleep()) {
                    return Math.max(0, segment.fromTime - startTime);
                }
            }
            return 0;
        }
        List<SleepSegment> span = getSegments(type);
        long total = 0;
        if (span != null) {
            for (SleepSegment segment : span) {
                total += segment.toTime - segment.fromTime;
            }
        }
        return total;
    }

    private static MotionType toMotion(TimeType type) {
        switch (type) {
            case Rem:
                return MotionType.Rem;
            case LightSleep:
                return MotionType.LightSleep;
            case DeepSleep:
                return MotionType.DeepSleep;
            default:
                return MotionType.Awake;
        }
    }
}
