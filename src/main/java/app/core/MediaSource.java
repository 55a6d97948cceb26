/*
 * Exposes ExoPlayer's extractor-based media source under a local name and adds nothing of its own.
 */
package app.core;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * ExoPlayer's ExtractorMediaSource under the name the code uses.
 */
public class MediaSource extends ExtractorMediaSource {

    public MediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            com.google.android.exoplayer2.extractor.ExtractorsFactory extractorsFactory,
            Handler eventHandler, EventListener eventListener) {
        // Every argument goes to the parent constructor unchanged, so how null or bad input is
        // handled is up to the parent.
        super(uri, dataSourceFactory, extractorsFactory, eventHandler, eventListener);
    }
}
