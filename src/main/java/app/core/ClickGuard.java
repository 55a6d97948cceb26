package app.core;

import android.os.SystemClock;

/**
 * Tells a repeated tap on the same view apart from a fresh one: a tap on the same view id within
 * the interval of the previous one is a fast click.
 */
public final class ClickGuard {
    private static final long INTERVAL_MS = 500;
    private static int lastId;
    private static long lastTime;

    private ClickGuard() {
    }

    public static synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastId && now - lastTime < INTERVAL_MS;
        lastId = viewId;
        lastTime = now;
        return fast;
    }
}
