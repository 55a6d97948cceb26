/*
 * Splits each chunk of a stream of equal-size frames into buffers of at most 8192 bytes and builds
 * an index of them: byte offset, size, start time and flag per buffer, plus the largest size and
 * the total duration. Chunks are cut in order, and each chunk's pieces lie back to back from its
 * offset.
 */
package app.core;

public final class ChunkUtils {
    public static ChunkIndex buildChunkIndex(int bytesPerFrame, long[] chunkOffsetsBytes, int[] chunkSampleCounts, long blockDurationUs) {
        // Whole frames that fit in 8192 bytes; with 4-byte frames this is 2048, so a chunk of 5000
        // frames becomes ceil(5000/2048) = 3 entries of 2048, 2048 and 904 frames.
        int maxSamplesPerChunk = 8192 / bytesPerFrame;
        int totalSize = 0;
        for (int numSamples : chunkSampleCounts) {
            // This first pass counts the entries so every array can be sized exactly before the
            // second pass fills them.
            totalSize += ObjectUtils.ceilDivide(numSamples, maxSamplesPerChunk);
        }
        long[] offsets = new long[totalSize];
        int[] sizes = new int[totalSize];
        int maxSize = 0;
        long[] timestamps = new long[totalSize];
        int[] flags = new int[totalSize];
        int frameCount = 0;
        int queuePosition = 0;
        for (int i = 0; i < chunkSampleCounts.length; i++) {
            int chunkSampleCount = chunkSampleCounts[i];
            long chunkOffset = chunkOffsetsBytes[i];
            while (chunkSampleCount > 0) {
                int bufferSampleCount = Math.min(maxSamplesPerChunk, chunkSampleCount);
                offsets[queuePosition] = chunkOffset;
                sizes[queuePosition] = bytesPerFrame * bufferSampleCount;
                maxSize = Math.max(maxSize, sizes[queuePosition]);
                // Start time is the count of frames before this entry times blockDurationUs, so
                // blockDurationUs is per frame; in the example above, with 10 µs, the entries
                // start at 0, 20480 and 40960 µs.
                timestamps[queuePosition] = frameCount * blockDurationUs;
                flags[queuePosition] = 1;
                chunkOffset += (long) sizes[queuePosition];
                frameCount += bufferSampleCount;
                chunkSampleCount -= bufferSampleCount;
                queuePosition++;
            }
        }
        return new ChunkIndex(offsets, sizes, maxSize, timestamps, flags, blockDurationUs * frameCount);
    }

    public static final class ChunkIndex {
        public final long[] offsets;
        public final int[] sizes;
        public final int maxSize;
        public final long[] times;
        public final int[] flags;
        public final long durationUs;

        public ChunkIndex(long[] offsets, int[] sizes, int maximumSize, long[] timesUs, int[] flags, long durationUs) {
            this.offsets = offsets;
            this.sizes = sizes;
            this.maxSize = maximumSize;
            this.times = timesUs;
            this.flags = flags;
            this.durationUs = durationUs;
        }
    }
}
