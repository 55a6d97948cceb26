package app.core;

/**
 * Work that runs in the background; a CancellableTask can also tell why it was cancelled.
 */
public interface BackgroundTask {
}
