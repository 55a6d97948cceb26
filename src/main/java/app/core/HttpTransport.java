package app.core;

import android.content.Context;

/**
 * Base of the HTTP transports that run under a TaskController.
 */
public abstract class HttpTransport {
    public final TaskController controller;

    public HttpTransport(TaskController controller) {
        this.controller = controller;
    }

    public abstract boolean isCachingEnabled();

    /**
     * Stops the caller when its thread has been interrupted, so a cancelled task does no network
     * work.
     */
    public void ensureNotCancelled() {
        if (Thread.currentThread().isInterrupted()) {
            throw new IllegalStateException("Task was cancelled");
        }
    }

    public Context getContext() {
        return controller.getContext();
    }
}
