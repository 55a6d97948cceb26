/*
 * Adds only a constructor that passes its three arguments unchanged to the superclass, so the data
 * sources it builds behave exactly as DefaultDataSourceFactory's do.
 */
package app.core;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * ExoPlayer's DefaultDataSourceFactory under the name the code uses.
 */
public class DataSourceFactory extends DefaultDataSourceFactory {

    public DataSourceFactory(Context context, String userAgent,
            com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
        super(context, userAgent, bandwidthMeter);
    }
}
