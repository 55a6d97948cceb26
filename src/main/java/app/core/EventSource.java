package app.core;

/**
 * A source of events; its Listener hooks all have defaults, so a listener overrides only those it
 * needs (EmptyListener overrides none).
 */
public interface EventSource {
    interface Listener {
    }
}
