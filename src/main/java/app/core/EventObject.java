package app.core;

/**
 * The outcome of an asynchronous call, once it completes: a result or an exception (Play services'
 * Task under the name the code uses). Its EventKey completes it; nothing in the code reads it yet.
 */
public final class EventObject<T> {

    private boolean complete;
    private T result;
    private Exception exception;

    synchronized void complete(T result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("already complete");
        }
        this.complete = true;
        this.result = result;
        this.exception = exception;
    }
}
