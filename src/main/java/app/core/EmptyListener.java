/*
 * A listener for EventSource that declares no members of its own.
 */
package app.core;

public class EmptyListener implements EventSource.Listener {
}
