package app.core;

import java.util.List;

/**
 * Runs batches of tasks on its thread, and drops those still waiting.
 */
public interface TaskExecutor {
    void executeAll(List<Runnable> tasks);

    void cancelAll();
}
