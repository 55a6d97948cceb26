package app.core;

/**
 * An event that a screen publishes through {@link EventNotifier#publishTask} for the screens
 * observing it.
 */
public abstract class Task {
}
