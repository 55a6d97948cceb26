package app.core;

/**
 * Declares no members and so carries no state or behaviour.
 */
public final class EmptyMarker2 {}
