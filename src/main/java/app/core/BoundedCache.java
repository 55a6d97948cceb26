package app.core;

/**
 * A size-bounded cache: Glide's LruCache.
 */
public class BoundedCache<K, V> extends com.bumptech.glide.util.LruCache<K, V> {

    public BoundedCache(long size) {
        super(size);
    }
}
