package app.core;

/**
 * Has no members; only its type can be referenced.
 */
public final class EmptyMarker {
}
