package app.core;

import java.util.Observable;

/**
 * Tells the screens that show a kid's profile that KidsManager holds new profile data.
 */
public class KidsDataObservable extends Observable {
    private static final KidsDataObservable INSTANCE = new KidsDataObservable();

    public static KidsDataObservable getInstance() {
        return INSTANCE;
    }

    public void notifyChanged() {
        setChanged();
        notifyObservers(new KidsDataChangedEvent(true));
    }
}
