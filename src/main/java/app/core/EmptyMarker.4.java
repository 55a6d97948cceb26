package app.core;

/**
 * Declares no members, and being final it cannot be extended to add any.
 */
public final class EmptyMarker {
}
