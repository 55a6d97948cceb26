package app.core;

/**
 * Marker base of the nested scroll callbacks.
 */
public interface NestedScrollBase {
}
