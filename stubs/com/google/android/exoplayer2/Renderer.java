/*
 * Stand-in for ExoPlayer 2.8's Renderer (ExoPlayer is not served at that version). Rendering is
 * the device's decoders' work: nothing here renders, the type only names a track renderer.
 */
package com.google.android.exoplayer2;

public interface Renderer {
}
