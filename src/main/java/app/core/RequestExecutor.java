package app.core;

/**
 * Handed to an ErrorCallback while a request waits on the user: execute() goes on with the
 * request, cancel() drops it.
 */
public interface RequestExecutor {
    void execute();

    void cancel();
}
