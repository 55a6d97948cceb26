package app.core;

/**
 * Told when the user drags the waveform to a new place, in percent of the recording.
 */
public interface AudioWaveCallback {
    void onSeekProgress(int progress);
}
