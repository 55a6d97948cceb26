/*
 * Stand-in for ExoPlayer 2.8's TrackSelector (ExoPlayer is not served at that version): picks the
 * tracks that a player's renderers play.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
