/*
 * Sits between a DataSource3 and per-track outputs: the source calls track, format and sample
 * methods here, and each track's DelegatingTrackOutput forwards them to the output that the
 * current TrackOutputFactory gives for it. initOutput must run first, since it hooks the source up
 * to this object and sets the factory and start time that new tracks bind to. endTracks snapshots
 * each track's last format into trackFormats, after which creating a track fails. A track's
 * samples at or after its bound start time are moved to a private SampleQueue.
 */
package app.core;

import android.util.SparseArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.io.IOException;

// Wraps an extractor and routes each of its tracks to an output that can be rebound later.
public final class ExtractorTrackOutputs implements Extractor {
    public final DataSource3 extractorOutput;
    public boolean initialized;
    public TrackOutputFactory outputFactory;
    public SeekMap seekMap;
    /**
     * Start time given to new and rebound tracks; samples at or after it stop reaching the
     * factory's output.
     */
    public long startTimeUs;
    /**
     * Stays null until endTracks runs; track requires it to be null before it creates a track.
     */
    public Format[] trackFormats;
    public final Format trackFormat;
    public final int trackId;
    public final SparseArray<DelegatingTrackOutput> trackOutputs;

    public ExtractorTrackOutputs(DataSource3 extractorOutput, int trackId, Format trackFormat) {
        this.extractorOutput = extractorOutput;
        this.trackId = trackId;
        this.trackFormat = trackFormat;
        this.trackOutputs = new SparseArray<>();
    }

    @Override
    public TrackOutput track(int id, int type) {
        DelegatingTrackOutput trackOutput = this.trackOutputs.get(id);
        if (trackOutput == null) {
            Preconditions2.checkState(this.trackFormats == null);
            // A new track gets the fixed format when its type, not its id, equals trackId; other
            // tracks get null and pass incoming formats through unchanged.
            trackOutput = new DelegatingTrackOutput(id, type, type == this.trackId ? this.trackFormat : null);
            // Binding at creation uses the factory and start time from the latest initOutput; a
            // null factory sends the track's data to its own queue.
            trackOutput.bindOutput(this.outputFactory, this.startTimeUs);
            this.trackOutputs.put(id, trackOutput);
        }
        return trackOutput;
    }

    public Format[] getTrackFormats() {
        return this.trackFormats;
    }

    public SeekMap getSeekMap() {
        return this.seekMap;
    }

    /**
     * The first call hooks the extractor up to this object and seeks only when a position is
     * given. Later calls always seek, with C.TIME_UNSET treated as 0, and
     * rebind every known track to the new factory.
     */
    public void initOutput(TrackOutputFactory outputFactory, long positionUs, long startTimeUs) {
        this.outputFactory = outputFactory;
        this.startTimeUs = startTimeUs;
        if (!this.initialized) {
            this.extractorOutput.init(this);
            if (positionUs != C.TIME_UNSET) {
                this.extractorOutput.seek(0L, positionUs);
            }
            this.initialized = true;
            return;
        }
        DataSource3 dataSource3 = this.extractorOutput;
        if (positionUs == C.TIME_UNSET) {
            positionUs = 0;
        }
        dataSource3.seek(0L, positionUs);
        // Existing tracks are rebound, so later data goes to the new factory's outputs, and each
        // track replays its last format there.
        for (int i = 0; i < this.trackOutputs.size(); i++) {
            this.trackOutputs.valueAt(i).bindOutput(outputFactory, startTimeUs);
        }
    }

    @Override
    public void endTracks() {
        // Formats follow SparseArray order, which is ascending track id; a track that never
        // received a format leaves a null entry.
        Format[] formats = new Format[this.trackOutputs.size()];
        for (int i = 0; i < this.trackOutputs.size(); i++) {
            formats[i] = this.trackOutputs.valueAt(i).format;
        }
        this.trackFormats = formats;
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
    }

    public static final class DelegatingTrackOutput implements TrackOutput {
        public final Format outputFormat;
        public final SampleQueue sampleQueue = new SampleQueue();
        public long sampleOffsetUs;
        public Format format;
        public TrackOutput delegate;
        public final int trackId;
        public final int trackType;

        public DelegatingTrackOutput(int trackId, int trackType, Format format) {
            this.trackId = trackId;
            this.trackType = trackType;
            this.outputFormat = format;
        }

        public void bindOutput(TrackOutputFactory output, long startTimeUs) {
            // With no factory, data goes to the local queue, and sampleOffsetUs keeps its earlier
            // value.
            if (output == null) {
                this.delegate = this.sampleQueue;
                return;
            }
            this.sampleOffsetUs = startTimeUs;
            TrackOutput track = output.track(this.trackId, this.trackType);
            this.delegate = track;
            // Sending the last known format first lets a newly bound output learn the format
            // before any samples reach it.
            Format format = this.format;
            if (format != null) {
                track.format(format);
            }
        }

        @Override
        public void format(Format format) {
            // With a fixed format present, the incoming format is combined with it. The
            // combined format is stored and forwarded.
            Format format2 = this.outputFormat;
            if (format2 != null) {
                format = format.copyWithManifestFormatInfo(format2);
            }
            this.format = format;
            this.delegate.format(format);
        }

        @Override
        public int sampleData(ExtractorInput input, int length, boolean allowEnd) throws IOException, InterruptedException {
            return this.delegate.sampleData(input, length, allowEnd);
        }

        @Override
        public void sampleData(ParsableByteArray buffer, int length) {
            this.delegate.sampleData(buffer, length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, TrackOutput.CryptoData encryptionData) {
            // C.TIME_UNSET as the bound turns the switch off. Once made, the switch lasts: every
            // later call goes to the queue until bindOutput runs again. With a bound of 5000000
            // us, a sample at 5000000 is the first to be moved.
            long offsetUs = this.sampleOffsetUs;
            // Samples at or past the bound time go to the local sample queue instead.
            if (offsetUs != C.TIME_UNSET && timeUs >= offsetUs) {
                this.delegate = this.sampleQueue;
            }
            this.delegate.sampleMetadata(timeUs, flags, size, offset, encryptionData);
        }
    }

    /**
     * Supplies the output for a track id and type each time a track is bound.
     */
    public interface TrackOutputFactory {
        TrackOutput track(int id, int type);
    }
}
