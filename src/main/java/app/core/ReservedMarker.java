/*
 * An empty final class that declares no state or behavior.
 */
package app.core;

public final class ReservedMarker {
}
