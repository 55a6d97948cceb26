/*
 * Stand-in for ExoPlayer 2.8's TrackSelectionArray (ExoPlayer is not served at that version): the
 * track selections of a player's renderers. The code only passes it on.
 */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
