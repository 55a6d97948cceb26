/*
 * Declares a period of media that is prepared through a Callback and reports its TrackGroupArray.
 * selectTracks binds TrackSelection choices to SampleStream slots, and other methods seek and
 * discard buffer by position; the loading and buffer queries are redeclared from Sample.
 */
package app.core;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;

public interface MediaPeriod extends Sample {

    /**
     * Narrows Sample.Callback to MediaPeriod and adds onPrepared.
     */
    public interface Callback extends Sample.Callback<MediaPeriod> {

        void onPrepared(MediaPeriod mediaPeriod);
    }

    void discardBuffer(long positionUs, boolean toKeyframe);

    long getAdjustedSeekPositionUs(long positionUs, LongPair seekParameters);

    TrackGroupArray getTrackGroups();

    void maybeThrowPrepareError() throws IOException;

    void prepare(Callback callback, long positionUs);

    long readDiscontinuity();

    long seekToUs(long positionUs);

    @Override
    long getBufferedPositionUs();

    @Override
    long getNextLoadPositionUs();

    @Override
    void reevaluateBuffer(long positionUs);

    @Override
    boolean continueLoading(long positionUs);

    long selectTracks(com.google.android.exoplayer2.trackselection.TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs);
}
