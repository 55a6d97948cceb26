/*
 * Stand-in for ExoPlayer 2.8's DefaultDataSourceFactory (ExoPlayer is not served at that version):
 * a factory of data sources that read a URI with the given user agent. Reading is the player's
 * device work, which the stand-in player doesn't do.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter bandwidthMeter) {
    }
}
