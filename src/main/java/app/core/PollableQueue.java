package app.core;

import io.reactivex.internal.fuseable.SimpleQueue;

/**
 * @Description 队列
 * Redeclares poll from SimpleQueue without the checked exception.
 */
public interface PollableQueue<T> extends SimpleQueue<T> {
    boolean offer(T t);
    @Override
    T poll();
    boolean isEmpty();
    void clear();
}
