package app.core;

/**
 * The scheduler that a TaskRunnable runs for; the runnable only takes it in.
 */
public interface TaskScheduler {
}
