package app.core;

/**
 * One piece of subtitle text that a TimedCues shows.
 */
public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
