package app.core;

/**
 * Told once when a transfer task ends, with its status code (0 when it ended normally).
 */
public interface CompletionCallback {
    void onComplete(int statusCode);
}
