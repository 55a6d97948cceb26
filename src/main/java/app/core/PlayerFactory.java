/*
 * Static factory that builds a SimplePlayer from a context, track selector and load control.
 */
package app.core;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * ExoPlayer's ExoPlayerFactory under the name the code uses.
 */
public final class PlayerFactory {

    private PlayerFactory() {
    }

    public static SimplePlayer newSimplePlayer(Context context, TrackSelector trackSelector,
            com.google.android.exoplayer2.LoadControl loadControl) {
        // Each call makes a new player; nothing is cached or shared.
        return new SimplePlayer(context, trackSelector, loadControl);
    }
}
