package app.core;

/**
 * @Description 队列
 */
public interface PollableQueue<T> {
    /**
     * poll may throw a checked exception, which callers must handle or declare.
     */
    boolean offer(T t);
    T poll() throws Exception;
    boolean isEmpty();
    void clear();
}
