/*
 * Process-wide TaskExecutor that forwards disk I/O, main-thread posting and the main-thread check
 * to a delegate, a DefaultTaskExecutor unless replaced. The static main and disk executors fetch
 * the singleton on every run, so they use whichever delegate is set at that moment.
 */
package app.core;

import java.util.concurrent.Executor;

public class TaskExecutorDispatcher extends TaskExecutor {
    public static final Executor diskExecutor = runnable -> executeInBackground(runnable);
    public static volatile TaskExecutorDispatcher instance;
    public static final Executor mainExecutor = runnable -> postToMainThread(runnable);
    
    public final TaskExecutor defaultDelegate = new DefaultTaskExecutor();
    public TaskExecutor delegate = this.defaultDelegate;

    
    public static Executor getDiskExecutor() {
        return diskExecutor;
    }

    /**
     * Double-checked locking: the volatile field lets the fast path skip the lock, and the second
     * null check under the lock keeps racing threads from creating two instances.
     */
    public static TaskExecutorDispatcher getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutorDispatcher.class) {
            if (instance == null) {
                instance = new TaskExecutorDispatcher();
            }
        }
        return instance;
    }

    public static void postToMainThread(Runnable runnable) {
        getInstance().executeOnMainThread(runnable);
    }

    public static void executeInBackground(Runnable runnable) {
        getInstance().executeOnDiskIO(runnable);
    }

    @Override // app.core.TaskExecutor
    public void executeOnDiskIO(Runnable runnable) {
        this.delegate.executeOnDiskIO(runnable);
    }

    @Override // app.core.TaskExecutor
    public boolean isMainThread() {
        return this.delegate.isMainThread();
    }

    @Override // app.core.TaskExecutor
    public void executeOnMainThread(Runnable runnable) {
        this.delegate.executeOnMainThread(runnable);
    }
}
