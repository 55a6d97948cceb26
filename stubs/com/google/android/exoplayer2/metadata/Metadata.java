/*
 * Stand-in for ExoPlayer 2.8's Metadata (ExoPlayer is not served at that version): a list of
 * metadata entries taken from a stream.
 */
package com.google.android.exoplayer2.metadata;

public final class Metadata {

    /** One metadata entry. */
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries == null ? new Entry[0] : entries;
    }
}
