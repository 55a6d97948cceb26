/*
 * Copies subtitle payloads from stream packets into one track per configured subtitle entry.
 * createTracks makes the outputs; packetStarted arms a sample only when flag bit 4 is set; consume
 * checks the first two payload bytes, then copies all data to every output; packetFinished writes
 * one sample of the counted size at the packet timestamp and disarms. After seek disarms,
 * packetFinished writes no metadata for the open packet.
 */
package app.core;

import com.google.android.exoplayer2.Format;

import java.util.Collections;
import java.util.List;

public final class DvbSubtitleReader implements StreamReader {
    public int byteCount;
    public final List<StreamSink.SubtitleInfo> subtitleInfos;
    public long timestampUs;
    public boolean started;
    public int remainingPackets;
    public final TrackOutput[] outputs;

    public DvbSubtitleReader(List<StreamSink.SubtitleInfo> subtitleInfos) {
        this.subtitleInfos = subtitleInfos;
        this.outputs = new TrackOutput[subtitleInfos.size()];
    }

    /**
     * Reads one byte and counts remainingPackets down; a mismatch disarms the packet. With no
     * bytes left it returns false and leaves the count, so the same check runs on the next consume
     * call.
     */
    public final boolean matchesPacketStart(ParsableByteArray data, int expectedFirstByte) {
        if (data.bytesLeft() == 0) {
            return false;
        }
        if (data.readUnsignedByte() != expectedFirstByte) {
            this.started = false;
        }
        this.remainingPackets--;
        return this.started;
    }

    @Override // app.core.StreamReader
    public void seek() {
        this.started = false;
    }

    @Override // app.core.StreamReader
    public void consume(ParsableByteArray data) {
        if (this.started) {
            // For a payload starting 0x20 0x00, the first check reads 0x20 (count 2 to 1) and the
            // second reads 0x00 (1 to 0) in the same call; later calls copy data directly.
            if (this.remainingPackets == 2 && !matchesPacketStart(data, 32)) {
                return;
            }
            if (this.remainingPackets == 1 && !matchesPacketStart(data, 0)) {
                return;
            }
            int length = data.getPosition();
            int availableBytes = data.bytesLeft();
            TrackOutput[] outputArr = this.outputs;
            for (TrackOutput output : outputArr) {
                // Every output reads the same bytes, so the position is rewound before each copy.
                data.setPosition(length);
                output.sampleData(data, availableBytes);
            }
            this.byteCount += availableBytes;
        }
    }

    @Override // app.core.StreamReader
    public void packetFinished() {
        if (this.started) {
            TrackOutput[] outputArr = this.outputs;
            for (TrackOutput output : outputArr) {
                output.sampleMetadata(this.timestampUs, 1, this.byteCount, 0, null);
            }
            this.started = false;
        }
    }

    @Override // app.core.StreamReader
    public void packetStarted(long pesTimeUs, int flags) {
        if ((flags & 4) == 0) {
            return;
        }
        this.started = true;
        this.timestampUs = pesTimeUs;
        this.byteCount = 0;
        this.remainingPackets = 2;
    }

    @Override // app.core.StreamReader
    public void createTracks(Extractor extractor, StreamSink.StreamSinkHandle idGenerator) {
        for (int i = 0; i < this.outputs.length; i++) {
            StreamSink.SubtitleInfo subtitleInfo = this.subtitleInfos.get(i);
            idGenerator.generateNewId();
            TrackOutput output = extractor.track(idGenerator.getTrackId(), 3);
            output.format(Format.createImageSampleFormat(idGenerator.getFormatId(), "application/dvbsubs", null, -1, 0, Collections.singletonList(subtitleInfo.initializationData), subtitleInfo.language, null));
            this.outputs[i] = output;
        }
    }
}
