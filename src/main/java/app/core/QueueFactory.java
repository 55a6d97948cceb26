package app.core;

import com.bumptech.glide.util.Util;

import java.util.Collection;
import java.util.List;
import java.util.Queue;

/**
 * Glide's queue and snapshot helpers (com.bumptech.glide.util.Util) under the name the code uses.
 */
public final class QueueFactory {
    private QueueFactory() {
    }

    public static <T> Queue<T> create(int size) {
        return Util.createQueue(size);
    }

    public static <T> List<T> getSnapshot(Collection<T> other) {
        return Util.getSnapshot(other);
    }

    public static boolean isValidDimensions(int width, int height) {
        return Util.isValidDimensions(width, height);
    }
}
