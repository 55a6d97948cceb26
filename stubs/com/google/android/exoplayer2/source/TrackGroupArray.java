/*
 * Stand-in for ExoPlayer 2.8's TrackGroupArray (ExoPlayer is not served at that version): the
 * groups of tracks that a media source exposes. The code only passes it on.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
