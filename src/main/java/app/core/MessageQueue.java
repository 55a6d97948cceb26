package app.core;

/**
 * Where a download task's message handler posts its snapshots.
 */
public interface MessageQueue {
}
