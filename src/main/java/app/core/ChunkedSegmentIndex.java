/*
 * Serves segment times, durations and byte ranges straight from a ChunkTable, shifting times by
 * timeOffsetUs; segment numbers are array indexes starting at 0.
 */
package app.core;

/**
 * A {@link SegmentIndexSource} backed by a chunk index.
 */
public final class ChunkedSegmentIndex implements SegmentIndexSource {

    public final ChunkTable chunkIndex;
    public final long timeOffsetUs;

    public ChunkedSegmentIndex(ChunkTable segmentBase, long timeOffsetUs) {
        this.chunkIndex = segmentBase;
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public long getTimeUs(long time) {
        // Example: with timeOffsetUs 1000 and timesUs[2] 5000, segment 2 starts at 4000;
        // getSegmentNum adds the offset back before the lookup.
        return chunkIndex.timesUs[(int) time] - timeOffsetUs;
    }

    @Override
    public long getDurationUs(long time, long periodDurationUs) {
        return chunkIndex.durationsUs[(int) time];
    }

    @Override
    public RangedSegmentUri getSegmentUrl(long segmentNum) {
        int position = (int) segmentNum;
        // The URI is null, so only the byte offset and size locate the segment.
        return new RangedSegmentUri(null, chunkIndex.offsets[position], chunkIndex.sizes[position]);
    }

    @Override
    public long getSegmentNum(long timeUs, long periodDurationUs) {
        return chunkIndex.getChunkIndex(timeUs + timeOffsetUs);
    }

    @Override
    public int getSegmentCount(long periodDurationUs) {
        return chunkIndex.length;
    }

    @Override
    public boolean isExplicit() {
        return true;
    }

    @Override
    public long getFirstSegmentNum() {
        return 0;
    }
}
