/*
 * Stand-in for ExoPlayer 2.8's ExtractorsFactory (ExoPlayer is not served at that version): makes
 * the extractors that split a media file into tracks. The stand-in player doesn't read media, so
 * no member is called.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
