package app.core;

import java.util.List;

/**
 * Subtitle cues on a time line: the times at which the shown cues change, and the cues shown at a
 * time (microseconds).
 */
public interface TimedCues {
    int getEventTimeCount();

    long getEventTime(int index);

    /** The index of the first event time after timeUs, or -1 when none is left. */
    int getNextEventTimeIndex(long timeUs);

    List<Cue> getCues(long timeUs);
}
