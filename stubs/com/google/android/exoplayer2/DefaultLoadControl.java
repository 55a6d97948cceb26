/*
 * Stand-in for ExoPlayer 2.8's DefaultLoadControl (ExoPlayer is not served at that version): the
 * default buffering policy, handed to the player as is.
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
