package app.core;

/**
 * What KidsDataObservable tells its observers: whether the kids' profiles changed.
 */
public class KidsDataChangedEvent {
    public final boolean changed;

    public KidsDataChangedEvent(boolean changed) {
        this.changed = changed;
    }
}
