/*
 * Stand-in for ExoPlayer 2.8's AdaptiveTrackSelection (ExoPlayer is not served at that version):
 * picks a track by the measured bandwidth. The stand-in player plays no tracks, so only the
 * factory is made.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection implements TrackSelection {

    /** Makes adaptive selections that use the given bandwidth meter. */
    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
