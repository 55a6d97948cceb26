package app.core;

/** Hears one TTS playback start, end, or fail. */
public interface TtsCallback {
    void onTtsStart();

    void onTtsEnd();

    void onTtsError(TtsError error);
}
