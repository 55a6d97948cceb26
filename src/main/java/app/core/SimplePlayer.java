package app.core;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * ExoPlayer's SimpleExoPlayer under the name the code uses.
 */
public class SimplePlayer extends SimpleExoPlayer implements Player {

    public SimplePlayer(Context context, TrackSelector trackSelector, com.google.android.exoplayer2.LoadControl loadControl) {
        super(context, trackSelector, loadControl);
    }

    /** Pauses: playback stops once the player is ready, the position is kept. */
    public void pausePlayback() {
        setPlayWhenReady(false);
    }
}
