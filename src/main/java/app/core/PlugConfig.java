package app.core;

/**
 * The time zone step's name for the plug's setup choices (PlugSetupStore).
 */
public class PlugConfig extends PlugSetupStore {
}
