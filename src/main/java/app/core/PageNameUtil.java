package app.core;

/**
 * Names a screen for page tracking after its class.
 */
public final class PageNameUtil {

    private PageNameUtil() {
    }

    /** The class's simple name, e.g. "MusicListActivity". */
    public static String fromClass(Class<?> cls) {
        return cls.getSimpleName();
    }
}
