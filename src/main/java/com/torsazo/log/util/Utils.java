/*
 * Static helpers for the log SDK: a blank-string check, debug and error logging under one tag
 * through Logger2, and a thread factory for its background work.
 */
package com.torsazo.log.util;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

import app.core.Logger2;

/**
 * Small helpers of the log SDK: string checks, its logging, and its background threads.
 */
public final class Utils {
    private static final String TAG = "LogSDK";

    private Utils() {
    }

    public static boolean isNullOrEmpty(String text) {
        // Whitespace-only text counts as empty; for example "  " gives true.
        return text == null || text.trim().length() == 0;
    }

    public static void debug(String format, Object... args) {
        Logger2.debug(TAG, format, args);
    }

    public static void error(Throwable throwable, String format, Object... args) {
        Logger2.error(TAG, throwable, format, args);
    }

    /**
     * Names its threads "LogSDK-<n>" and runs them at background priority.
     */
    public static class AnalyticsThreadFactory implements ThreadFactory {
        private int count;

        @Override
        public synchronized Thread newThread(final Runnable runnable) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set inside the new thread, because setThreadPriority without a thread id
                    // applies to the calling thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            }, TAG + "-" + (++count));
            // Daemon threads do not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    }
}
