package app.core;

/**
 * The loader that a ResourceCache caches for.
 */
public interface ResourceLoader {
}
