/*
 * Loads one media chunk from a data source and passes its bytes through an extractor into track
 * outputs; the load can be resumed and cancelled. load reopens the source at loadPosition. Only on
 * the first attempt, when the position is 0, it sets up the output with the time offset and with
 * clipped bounds shifted by timeOffsetUs. It then reads until the extractor returns a non-zero
 * result or loadCanceled is set. loadPosition records progress even when reading throws, so a
 * later call continues from there. loadCanceled is volatile so that a cancelLoad from another
 * thread is seen by the read loop.
 */
package app.core;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.io.IOException;

public class ExtractorMediaChunk extends BaseChunk {
    /**
     * Static, so all chunks share it; it is passed to every extractor.read call.
     */
    public static final PositionHolder positionHolder = new PositionHolder();
    public final int nextChunkOffset;
    public final long timeOffsetUs;
    public final ExtractorTrackOutputs chunkExtractor;

    public long loadPosition;
    public volatile boolean loadCanceled;
    public boolean loadCompleted;

    public ExtractorMediaChunk(DataSource2 dataSource, DataSpec dataSpec, Format format, int trackSelectionReason,
            Object trackSelectionData, long startTimeUs, long endTimeUs,
            long clippedEndTimeUs, long timeToLastSwitchPoint, long loadDurationMs, int nextChunkOffset,
            long timeOffsetUs, ExtractorTrackOutputs chunkExtractor) {
        super(dataSource, dataSpec, format, trackSelectionReason, trackSelectionData,
                startTimeUs, endTimeUs, clippedEndTimeUs, timeToLastSwitchPoint, loadDurationMs);
        this.nextChunkOffset = nextChunkOffset;
        this.timeOffsetUs = timeOffsetUs;
        this.chunkExtractor = chunkExtractor;
    }

    @Override
    public final void load() throws IOException, InterruptedException {
        // Requests only the bytes not yet consumed; on the first attempt loadPosition is 0 and the
        // whole range is read.
        DataSpec dataSpec = this.dataSpec.subrange(loadPosition);
        try {
            DefaultExtractorInput input = new DataSourceExtractorInput(this.dataSource, dataSpec.position,
                    this.dataSource.open(dataSpec));
            if (loadPosition == 0) {
                // Configure the output and set it as the target for the extractor wrapper.
                ExtractorOutput output = getOutput();
                output.setSampleOffsetUs(timeOffsetUs);
                // Converts the clipped times into the extractor's time base. A start of 5_000_000
                // with timeOffsetUs 1_000_000 becomes 4_000_000, and TIME_UNSET passes through
                // unchanged.
                chunkExtractor.initOutput(getChunkOutput(output),
                        clippedStartTimeUs == C.TIME_UNSET ? C.TIME_UNSET
                                : clippedStartTimeUs - timeOffsetUs,
                        clippedEndTimeUs == C.TIME_UNSET ? C.TIME_UNSET
                                : clippedEndTimeUs - timeOffsetUs);
            }
            // Load and decode the sample data.
            try {
                Extractor extractor = chunkExtractor.extractorOutput;
                int result = 0;
                // A result of 0 means keep reading; any other result, or a cancel, ends the loop.
                while (result == 0 && !loadCanceled) {
                    result = extractor.read(input, positionHolder);
                }
                // Throws if the loop ended with result 1.
                Preconditions2.checkState(result != 1);
            } finally {
                // Placed in finally so progress survives an exception. It is measured from the
                // original dataSpec position: input at 1_500 with a spec starting at 1_000 stores
                // 500.
                loadPosition = input.getPosition() - this.dataSpec.position;
            }
        } finally {
            // The data source is closed on every path, including failures.
            ObjectUtils.closeQuietly(this.dataSource);
        }
        // Reached only when no exception is thrown, which includes a loop ended by cancellation.
        loadCompleted = true;
    }

    @Override
    public final void cancelLoad() {
        loadCanceled = true;
    }

    @Override
    public long getNextChunkIndex() {
        // For example, chunkIndex 10 with nextChunkOffset 1 gives 11.
        return chunkIndex + nextChunkOffset;
    }

    @Override
    public boolean isLoadCompleted() {
        return loadCompleted;
    }

    /**
     * Returns the {@link ExtractorTrackOutputs.TrackOutputFactory} which the chunk extractor wrapper will use to create
     * each of the tracks detected by its extractor.
     * <p>
     * By default, {@code output} is returned.
     *
     * @param output The default {@link ExtractorOutput}.
     * @return The wrapped {@link ExtractorOutput}.
     */
    public ExtractorTrackOutputs.TrackOutputFactory getChunkOutput(ExtractorOutput output) {
        // Subclasses can override this to wrap the output before the extractor wrapper creates
        // tracks from it.
        return output;
    }
}
