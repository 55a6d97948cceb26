package app.core;

/** A card built from one assistant response. */
public abstract class BaseCard {

    public abstract boolean isListeningMode();

    public abstract String getSpeechTitle();
}
