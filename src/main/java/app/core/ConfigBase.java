package app.core;

/**
 * Base of the plain configuration values read from settings.
 */
public abstract class ConfigBase {
}
