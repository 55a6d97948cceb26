package app.core;

/**
 * Redeclares poll from SimpleQueue and adds no other members.
 */
public interface PollableQueue<T> extends SimpleQueue<T> {
    @Override
    T poll();
}
