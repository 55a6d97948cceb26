/*
 * Stand-in for ExoPlayer 2.8's DefaultExtractorsFactory (ExoPlayer is not served at that version).
 */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
