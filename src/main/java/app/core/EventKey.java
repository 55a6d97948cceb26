package app.core;

/**
 * Completes an EventObject with a result or an exception (Play services' TaskCompletionSource
 * under the name the code uses).
 */
public final class EventKey<T> {

    private final EventObject<T> task = new EventObject<>();

    public EventObject<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
