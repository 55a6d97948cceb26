package app.core;

/**
 * Called with the request's result (an AuthRequest hands in the granted scopes).
 */
public interface SuccessCallback<T> {
    void onAction(T data);
}
