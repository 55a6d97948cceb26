package app.core;

/**
 * Key of one settings sync: the band's address and the time the sync began.
 */
public final class SyncKeyFactory {
    private SyncKeyFactory() {
    }

    public static String create(String id) {
        return id + "@" + System.currentTimeMillis();
    }

    /** The band's address a key was made for. */
    public static String addressOf(String key) {
        int at = key.lastIndexOf('@');
        return at < 0 ? key : key.substring(0, at);
    }
}
