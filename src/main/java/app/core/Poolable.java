package app.core;

/**
 * Marks objects that an ObjectPool hands out and takes back.
 */
public interface Poolable {
}
