package app.core;

/**
 * Looks up registered resources by key; ResourceRegistry is the implementation.
 */
public interface ResourceLookup {
}
