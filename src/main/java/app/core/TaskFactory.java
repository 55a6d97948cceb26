/*
 * Wraps a Runnable in a new RunnableReleasable; each call creates a fresh wrapper.
 */
package app.core;

public class TaskFactory {

    public static RunnableReleasable wrap(Runnable runnable) {
        return new RunnableReleasable(runnable);
    }
}
