/*
 * Stand-in for ExoPlayer 2.8's Allocator (ExoPlayer is not served at that version): the buffer
 * memory that a load control hands out. The stand-in player buffers nothing, so no member is called.
 */
package com.google.android.exoplayer2.upstream;

public interface Allocator {
}
