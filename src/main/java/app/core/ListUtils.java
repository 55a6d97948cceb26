package app.core;

import java.util.Collection;

/**
 * List checks of the workout screens.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
