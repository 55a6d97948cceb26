package app.core;

/**
 * A user config entry that UserConfig holds while it waits to apply it (pendingConfig).
 */
public class ConfigEntry {
}
