package app.core;

/**
 * What the app is known by on the assistant server.
 */
public interface AppConfig {
    /** The key the app signs its requests with. */
    String getAppKey();
}
