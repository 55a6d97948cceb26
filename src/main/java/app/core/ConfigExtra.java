package app.core;

/**
 * One extra entry of a client configuration, kept by its key.
 */
public class ConfigExtra {
}
