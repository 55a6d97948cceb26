package app.core;

import android.os.StrictMode;

import java.util.concurrent.Callable;

/**
 * Runs a small read on the calling thread with disk reads allowed for its length.
 */
public final class TaskUtils {

    private TaskUtils() {
    }

    public static <T> T execute(Callable<T> callable) throws Exception {
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        try {
            return callable.call();
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }
}
