package app.core;

/**
 * The queue type that BaseQueue takes on; it adds no members to java.util.Queue.
 */
public interface QueueOperations<E> extends java.util.Queue<E> {
}
