package app.core;

/**
 * Data paths of the watch-app install requests: one data item a phone package.
 */
public final class PathUtils {
    public static final String INSTALL_PATH_PREFIX = "/apks/install/";

    private PathUtils() {
    }

    public static String toDataPath(String packageName) {
        return INSTALL_PATH_PREFIX + packageName;
    }
}
