package app.core;

/**
 * Callback kept with an app configuration.
 */
public interface ConfigCallback {
}
