package app.core;

/** The translation the speech translator attaches to a recognized sentence (JSON in SpeechResult.data). */
public class TranslateResult {
    public String toText;
    public String toAudioUrl;
}
