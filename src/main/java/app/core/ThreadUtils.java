/*
 * Runs work either on the main thread, by posting to the main Looper, or on a new single-thread
 * executor that is shut down right after the task is submitted.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    public static String TAG = "ThreadUtil";

    public static void runOnMainThread(Runnable runnable) {
        // Creates a new Handler on each call; the runnable runs later on the main thread, never
        // inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void executeOnNewThread(Runnable runnable, String threadName) {
        ThreadPoolExecutor threadPoolExecutor = newExecutor(threadName);
        threadPoolExecutor.execute(runnable);
        // shutdown lets the submitted task finish and then lets the thread end, so each call gets
        // its own short-lived thread.
        threadPoolExecutor.shutdown();
    }

    public static ThreadPoolExecutor newExecutor(String threadName) {
        Logger2.log(TAG, threadName);
        ThreadFactory build = new ThreadFactoryBuilder().setNameFormat("tnt-" + threadName + "-" + System.currentTimeMillis() + "-%d").build();
        // One thread, one queue slot and AbortPolicy: a third task, arriving while one runs and
        // one waits, is rejected. Thread names combine the given name and the creation time,
        // ending in a counter from %d.
        return new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(1), build, new ThreadPoolExecutor.AbortPolicy());
    }
}
