package com.torsazo.ticpod.standin;

import java.util.Arrays;

/**
 * Stand-in for the earbuds' voice channel (a device), which can't be had here. The earbuds' side
 * comes in through wake (the wake word said to them or a tap on them, with the source and trigger
 * codes they send), say (the voice, sent on in packets of at most 640 bytes) and endOfSpeech; each
 * goes to the listener the phone registered.
 */
public final class EarbudVoiceLink {
    public interface Listener {
        void onWake(int source, int trigger);

        void onVoice(byte[] packet);

        void onVoiceEnd();
    }

    private static final EarbudVoiceLink INSTANCE = new EarbudVoiceLink();
    private static final int PACKET = 640;

    private volatile Listener listener;

    public static EarbudVoiceLink get() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void wake(int source, int trigger) {
        Listener current = listener;
        if (current != null) {
            current.onWake(source, trigger);
        }
    }

    public void say(byte[] voice) {
        Listener current = listener;
        if (current == null) {
            return;
        }
        for (int from = 0; from < voice.length; from += PACKET) {
            current.onVoice(Arrays.copyOfRange(voice, from, Math.min(voice.length, from + PACKET)));
        }
    }

    public void endOfSpeech() {
        Listener current = listener;
        if (current != null) {
            current.onVoiceEnd();
        }
    }
}
