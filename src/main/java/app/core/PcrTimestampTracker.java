/*
 * Converts 90 kHz stream timestamps to microseconds and shifts them so that the first adjusted
 * value equals firstTimestamp. The value -9223372036854775807 marks an unset timestamp throughout.
 * A firstTimestamp of Long.MAX_VALUE leaves offset unchanged, and getTimestampOffsetUs then
 * reports 0. The first adjustTimestamp call fixes offset and wakes any thread blocked in
 * waitForFirstTimestamp. setFirstTimestamp is allowed only while lastPcr is unset, that is, after
 * construction or reset.
 */
package app.core;

public final class PcrTimestampTracker {
    private static final long TIMEBASE = 90000;
    public long firstTimestamp;
    public volatile long lastPcr = -9223372036854775807L;
    public long offset;

    public static long ticksToMicros(long v) {
        // One second is 90000 ticks, so ticksToMicros(90000) returns 1000000.
        return (v * 1000000) / TIMEBASE;
    }

    public static long microsToTicks(long timeUs) {
        return (timeUs * TIMEBASE) / 1000000L;
    }

    public PcrTimestampTracker(long firstTimestamp) {
        setFirstTimestamp(firstTimestamp);
    }

    public long getTimestampOffsetUs() {
        if (this.firstTimestamp == Long.MAX_VALUE) {
            return 0;
        }
        if (this.lastPcr == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        return this.offset;
    }

    public long getFirstTimestamp() {
        return this.firstTimestamp;
    }

    public synchronized void setFirstTimestamp(long firstTimestamp) {
        // Fails unless no timestamp has been adjusted since construction or since the last reset.
        Assertions.checkState(this.lastPcr == -9223372036854775807L);
        this.firstTimestamp = firstTimestamp;
    }

    public void reset() {
        this.lastPcr = -9223372036854775807L;
    }

    public long getCurrentTimeUs() {
        // lastPcr holds the unadjusted value, so offset is added to it. Before any timestamp
        // arrives, this falls back to firstTimestamp, or to the unset marker when firstTimestamp
        // is Long.MAX_VALUE.
        return this.lastPcr != -9223372036854775807L ? this.lastPcr + this.offset : this.firstTimestamp != Long.MAX_VALUE ? this.firstTimestamp : -9223372036854775807L;
    }

    public synchronized void waitForFirstTimestamp() throws InterruptedException {
        // wait() releases the lock, and the loop checks again after every wake-up, since a wake-up
        // alone does not mean lastPcr was set.
        while (this.lastPcr == -9223372036854775807L) {
            wait();
        }
    }

    /**
     * On the first call, offset becomes firstTimestamp - pts, so the result equals firstTimestamp;
     * for example, firstTimestamp 0 and pts 5000000 give offset -5000000 and a result of 0. Later
     * calls only store pts in lastPcr.
     */
    public long adjustTimestamp(long pts) {
        if (pts == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        if (this.lastPcr != -9223372036854775807L) {
            this.lastPcr = pts;
        } else {
            if (this.firstTimestamp != Long.MAX_VALUE) {
                this.offset = this.firstTimestamp - pts;
            }
            synchronized (this) {
                this.lastPcr = pts;
                notifyAll();
            }
        }
        return this.offset + pts;
    }

    public long unwrapTimestamp(long pts) {
        if (pts == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        if (this.lastPcr != -9223372036854775807L) {
            // Timestamps are taken modulo 2^33 (8589934592), and of the two candidates one wrap
            // apart, the one closer to the last value is kept. Example: with a last value of 2^33
            // + 100 ticks and pts 50, overflowCount is 1 and the candidates are 50 and 2^33 + 50,
            // so 2^33 + 50 is used.
            long pcrTicks = microsToTicks(this.lastPcr);
            long overflowCount = (pcrTicks + 4294967296L) / 8589934592L;
            long pts1 = ((overflowCount - 1) * 8589934592L) + pts;
            long pts2 = (overflowCount * 8589934592L) + pts;
            if (Math.abs(pts1 - pcrTicks) < Math.abs(pts2 - pcrTicks)) {
                pts = pts1;
            } else {
                pts = pts2;
            }
        }
        return adjustTimestamp(ticksToMicros(pts));
    }
}
