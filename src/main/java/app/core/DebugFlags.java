package app.core;

/**
 * Debug switches of the watch transport: off in this build.
 */
public final class DebugFlags {
    public static final boolean DEBUG = false;

    /** Logs failures that are otherwise skipped quietly. */
    public static boolean enabled = DEBUG;

    private DebugFlags() {
    }
}
