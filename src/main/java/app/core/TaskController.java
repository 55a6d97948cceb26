package app.core;

import android.content.Context;

/**
 * Runs tasks for a scheduler, marking where each begins and ends, and gives them their context.
 */
public interface TaskController {
    void beginTask();

    void runTask(Runnable task);

    void endTask();

    Context getContext();
}
