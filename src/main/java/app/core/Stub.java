package app.core;

/**
 * Holds no members or state.
 */
public final class Stub {
}
