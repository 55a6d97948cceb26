package app.core;

/**
 * What the earbud translator shares with the pairing service: whether the assistant (translation)
 * mode is on, whether it is translating, who hears recording start and stop, and the last voice
 * command the earbuds sent.
 */
public class TranslateState {

    /** Hears the translator's recording start and stop. */
    public interface RecordCallback {
        void onStart();

        void onStop();
    }

    private static final TranslateState INSTANCE = new TranslateState();

    public volatile boolean assistantModeOn;
    public volatile boolean assistantTranslating;
    public volatile RecordCallback recordCallback;
    private volatile byte voiceCommand;

    public static TranslateState getInstance() {
        return INSTANCE;
    }

    public void setVoiceCommand(byte command) {
        voiceCommand = command;
    }
}
