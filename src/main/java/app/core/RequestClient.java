package app.core;

/**
 * The client that an HttpRequest is sent through.
 */
public interface RequestClient {
}
