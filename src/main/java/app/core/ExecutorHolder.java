/*
 * Holds two shared executors that are created once, when the class loads. mainExecutor queues each
 * task on the main looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ExecutorHolder {
    public static final Executor mainExecutor = new MainThreadExecutor();
    public static final Executor workExecutor = new BackgroundExecutor();

    public static final class MainThreadExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(Runnable command) {
            // post always queues the task, so a task submitted from the main thread runs later
            // rather than inline.
            handler.post(command);
        }
    }
}
