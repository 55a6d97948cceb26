package app.core;

/**
 * A stretch of speech-like amplitudes (0..100) that the detail screen shows as a recording's wave
 * when it has no real levels of the file.
 */
public class WaveformSample {
    public final byte[] data = new byte[256];

    public WaveformSample() {
        for (int i = 0; i < data.length; i++) {
            // Syllables (fast) inside phrases (slow), with short pauses where the phrase dips.
            double phrase = Math.abs(Math.sin(i * Math.PI / 32));
            double syllable = 0.55 + 0.45 * Math.abs(Math.sin(i * 0.9));
            data[i] = (byte) (8 + 92 * phrase * syllable);
        }
    }
}
