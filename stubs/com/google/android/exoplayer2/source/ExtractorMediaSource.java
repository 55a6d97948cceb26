/*
 * Stand-in for ExoPlayer 2.8's ExtractorMediaSource (ExoPlayer is not served at that version): a
 * media file at a URI, to be read through a data source and split by extractors. It keeps the URI;
 * reading and decoding are the player's device work, which the stand-in player doesn't do.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource implements MediaSource {

    /** Told of load errors. */
    public interface EventListener {
        void onLoadError(java.io.IOException error);
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
