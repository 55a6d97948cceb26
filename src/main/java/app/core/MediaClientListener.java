package app.core;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Hears the media client (the app whose media session is active) change and play.
 */
public interface MediaClientListener {
    void onMetadataChanged(Bundle metadata, Bitmap artwork);

    /** One of the PlaybackState.STATE_* values. */
    void onPlayStateChanged(int state);

    void onExtrasChanged(Bundle extras);

    /** The PlaybackState actions the client supports. */
    void onTransportFlagsChanged(int capabilities);

    /** isClear: no client is active any more; else packageName is the new client's. */
    void onClientChanged(boolean isClear, String packageName);
}
