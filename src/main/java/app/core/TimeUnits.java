package app.core;

import com.google.android.exoplayer2.C;

/** Converts the player's microsecond times; an unset time stays unset. */
public final class TimeUnits {
    private TimeUnits() {
    }

    public static long usToMs(long timeUs) {
        return timeUs == C.TIME_UNSET ? C.TIME_UNSET : timeUs / 1000;
    }
}
