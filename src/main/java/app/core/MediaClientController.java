/*
 * Follows the first controller in the active-sessions list. The constructor subscribes to session
 * changes and reads the current list. setController moves the one shared callback from the old
 * controller to the new one, then reports the new one. Metadata and playback state become listener
 * calls, and commands, ratings and volume go to the current controller, doing nothing when there
 * is none. All callbacks run on the main looper.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.List;

/**
 * Follows the active media session (seen through this app's notification listener, the component)
 * and reports it to a MediaClientListener; commands, ratings and volume go to that session.
 */
public class MediaClientController {
    private static final String TAG = "media.ctrl.client";

    private final Context context;
    private final MediaClientListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaController controller;

    /**
     * One callback instance serves every controller, which lets setController unregister it from
     * the old one.
     */
    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            reportMetadata(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            reportPlaybackState(state);
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            listener.onExtrasChanged(extras);
        }

        @Override
        public void onSessionDestroyed() {
            // A destroyed session clears the controller and reports no client until the active
            // sessions change again.
            setController(null);
        }
    };

    public MediaClientController(Context context, MediaClientListener listener, ComponentName component) {
        this.context = context;
        this.listener = listener;
        MediaSessionManager manager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Without the service no listener is added and controller stays null, so every command is
        // ignored.
        if (manager == null) {
            return;
        }
        try {
            manager.addOnActiveSessionsChangedListener(new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(List<MediaController> controllers) {
                    setController(controllers == null || controllers.isEmpty() ? null : controllers.get(0));
                }
            }, component, handler);
            // The listener hears only later changes, so the current sessions are read once here.
            List<MediaController> controllers = manager.getActiveSessions(component);
            setController(controllers == null || controllers.isEmpty() ? null : controllers.get(0));
        } catch (SecurityException e) {
            // Notification access is not granted: no client can be seen.
            Logger2.warn(TAG, "no access to media sessions: " + e);
        }
    }

    private void setController(MediaController newController) {
        if (controller != null) {
            controller.unregisterCallback(callback);
        }
        controller = newController;
        // With no client, the listener gets true and a null package, and no metadata or state is
        // reported.
        if (controller == null) {
            listener.onClientChanged(true, null);
            return;
        }
        controller.registerCallback(callback, handler);
        listener.onClientChanged(false, controller.getPackageName());
        // The new session's current metadata and state are pushed at once, because the callback
        // reports only later changes.
        reportMetadata(controller.getMetadata());
        reportPlaybackState(controller.getPlaybackState());
    }

    private void reportMetadata(MediaMetadata metadata) {
        if (metadata == null) {
            return;
        }
        Bundle bundle = new Bundle();
        for (String key : metadata.keySet()) {
            CharSequence text = metadata.getText(key);
            if (text != null) {
                bundle.putString(key, text.toString());
            } else {
                // Keys with no text are read as longs, and a result of 0 is left out, so a
                // duration of 0 doesn't appear in the bundle.
                long value = metadata.getLong(key);
                if (value != 0) {
                    bundle.putLong(key, value);
                }
            }
        }
        // Artwork prefers ART and falls back to ALBUM_ART; it can still be null.
        Bitmap artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
        if (artwork == null) {
            artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        }
        listener.onMetadataChanged(bundle, artwork);
    }

    private void reportPlaybackState(PlaybackState state) {
        if (state == null) {
            return;
        }
        // getActions is a long bitmask cast to int, so only its low 32 bits reach the listener.
        listener.onTransportFlagsChanged((int) state.getActions());
        listener.onPlayStateChanged(state.getState());
    }

    /** Sends a media key (KeyEvent.KEYCODE_MEDIA_*) to the client; 0 sends nothing. */
    public void sendCommand(int keyCode) {
        if (controller == null || keyCode == 0) {
            return;
        }
        // A full key press is a down event followed by an up event with the same key code.
        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Rates the playing item with a 5-star rating. */
    public void setRating(int rating) {
        if (controller != null) {
            controller.getTransportControls().setRating(Rating.newStarRating(Rating.RATING_5_STARS, rating));
        }
    }

    /** AudioManager.ADJUST_LOWER or ADJUST_RAISE on the client's stream. */
    public void adjustVolume(int direction) {
        if (controller != null) {
            // Flags 0 asks for no extra behaviour, such as showing the volume UI.
            controller.adjustVolume(direction, 0);
        }
    }
}
