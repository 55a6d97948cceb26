package app.core;

/**
 * Watch software versions the companion compares against.
 */
public final class WearVersions {

    /**
     * The lowest wearVersionNumber of a first-model watch that ends pairing like any other watch.
     * Nothing in the code tells the real figure; 1 is the plainest that keeps both of
     * SetupActivity's branches: a watch that reports a version passes, one whose wear info
     * carries none (0) takes the guide or main-screen way.
     */
    public static final int TICWATCH1_MIN_VERSION = 1;

    private WearVersions() {
    }
}
