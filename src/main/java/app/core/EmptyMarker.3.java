package app.core;

/**
 * Declares no members or behaviour.
 */
public final class EmptyMarker {
}
