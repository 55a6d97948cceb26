package app.core;

import android.content.Context;
import android.media.AudioManager;

/** The audio stream for sounds played to a Bluetooth headset. */
public class AudioStreamUtils {

    /** The voice-call stream while SCO carries the headset's audio, else the music stream. */
    public static int getStreamType() {
        AudioManager audioManager = (AudioManager) AppContext.get().getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isBluetoothScoOn() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
    }
}
