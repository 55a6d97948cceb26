package app.core;

/**
 * Hands the earbud screens their {@link EventTracker}.
 */
public final class Analytics5 {

    private static final EventTracker TRACKER = new EventTracker();

    private Analytics5() {
    }

    public static EventTracker getTracker() {
        return TRACKER;
    }
}
