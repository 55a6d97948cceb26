package app.core;

import android.media.AudioTrack;

/** Speaks text through the online TTS service. */
public interface TtsPlayer {

    /** The parameters the player starts with. */
    void setDefaultParams(TtsParams params);

    /** Changes the voice parameters while the player runs. */
    void updateParams(TtsParams params);

    void speak(String text, TtsCallback callback);

    /** Plays into the track, or into a new 16 kHz mono track when it is null. */
    void play(String text, AudioTrack track, TtsCallback callback);

    void stop();

    void destroy();
}
