/*
 * Stand-in for ExoPlayer 2.8's DefaultTrackSelector (ExoPlayer is not served at that version): a
 * track selector that makes its selections with the given factory.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {


    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
