package app.core;

/**
 * A kids notification handed to the kids home on the event bus.
 */
public class NotificationEvent {
}
