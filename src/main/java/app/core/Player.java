package app.core;

/**
 * ExoPlayer's Player under the name the code uses; PlayerListener is its EventListener.
 */
public interface Player extends com.google.android.exoplayer2.Player {

    interface PlayerListener extends EventListener {
    }
}
