/*
 * Stand-in for ExoPlayer 2.8's LoadControl (ExoPlayer is not served at that version). It names the
 * buffering policy handed to the player; the stand-in player buffers nothing, so no member is called.
 */
package com.google.android.exoplayer2;

public interface LoadControl {
}
