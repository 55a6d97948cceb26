/*
 * Stand-in for ExoPlayer 2.8's TrackSelection (ExoPlayer is not served at that version): the
 * tracks picked from a group, made by a factory that a track selector holds.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /** Makes track selections. */
    interface Factory {
    }
}
