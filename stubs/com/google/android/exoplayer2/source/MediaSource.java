/*
 * Stand-in for ExoPlayer 2.8's MediaSource (ExoPlayer is not served at that version): a source of
 * media that a player prepares.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /** Where the media comes from. */
    Uri getUri();
}
