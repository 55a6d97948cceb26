package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the speech-translation SDK's voice translator. It keeps the listeners and the open
 * session (user and language pair) and tells the listeners when a session starts and ends. It has
 * no speech recognizer: a session that ends hands on what was recognized, which here is nothing
 * (a result without text or translation).
 */
public class VoiceTranslator {
    private static final VoiceTranslator INSTANCE = new VoiceTranslator();

    private final List<VoiceTranslateListener> listeners = new CopyOnWriteArrayList<>();
    private String session;

    public static VoiceTranslator getInstance() {
        return INSTANCE;
    }

    public void addListener(VoiceTranslateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(VoiceTranslateListener listener) {
        listeners.remove(listener);
    }

    public synchronized void startTranslate(String userId, String fromLanguage, String toLanguage) {
        session = userId + ":" + fromLanguage + ">" + toLanguage;
        for (VoiceTranslateListener listener : listeners) {
            listener.onStart();
        }
    }

    /** Ends the session; the recognized sentence (none here) goes to the listeners. */
    public synchronized void stopTranslate() {
        if (session == null) {
            return;
        }
        session = null;
        for (VoiceTranslateListener listener : listeners) {
            listener.onResult(new SpeechResult("", false, null));
            listener.onEnd();
        }
    }

    /** Drops the session without a result. */
    public synchronized void cancel() {
        if (session == null) {
            return;
        }
        session = null;
        for (VoiceTranslateListener listener : listeners) {
            listener.onEnd();
        }
    }

    public synchronized void release() {
        session = null;
    }
}
