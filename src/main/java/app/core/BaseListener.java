package app.core;

/**
 * Base interface; it declares no members.
 */
public interface BaseListener {
}
