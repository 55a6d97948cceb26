package app.core;

/**
 * Stand-in for the speech-translation SDK's recognition result: the recognized text, whether more
 * of the sentence follows, and the translation attached to it as JSON (null when none).
 */
public class SpeechResult {
    public String text;
    public boolean isPartial;
    public String data;

    public SpeechResult(String text, boolean isPartial, String data) {
        this.text = text;
        this.isPartial = isPartial;
        this.data = data;
    }
}
