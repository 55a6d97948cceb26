package app.core;

/** Stand-in for the speech-translation SDK's listener of a voice translation session. */
public abstract class VoiceTranslateListener {
    public abstract void onStart();

    public abstract void onResult(SpeechResult result);

    public abstract void onAnswer(AnswerData answer, String serverResponse);

    public abstract void onVolumeChanged(double volume);

    public abstract String getTag();

    public abstract void onEnd();

    public abstract void onError(TtsError error);

    public abstract void onAnswerResult(AnswerResult answer);
}
