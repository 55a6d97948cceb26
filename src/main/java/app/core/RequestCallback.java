package app.core;

/**
 * Told the outcome of an HttpRequest.
 */
public interface RequestCallback {
}
