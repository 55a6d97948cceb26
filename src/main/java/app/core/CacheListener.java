package app.core;

/**
 * Told about the work of an HttpCodecCache (set with setListener).
 */
public interface CacheListener {
}
