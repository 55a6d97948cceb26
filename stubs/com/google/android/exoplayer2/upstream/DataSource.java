/*
 * Stand-in for ExoPlayer 2.8's DataSource (ExoPlayer is not served at that version): a reader of
 * media bytes, made by a factory. The stand-in player reads no media, so no member is called.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /** Makes data sources. */
    interface Factory {
    }
}
