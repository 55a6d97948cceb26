/*
 * Indexes the entries of an LruCache by key in a HashMap, so lookup, contains and getEntry answer
 * with a hash lookup. putIfAbsent and remove keep the index in step with the base cache.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class IndexedLruCache<K, V> extends LruCache<K, V> {
    public final HashMap<K, LruCache.Entry<K, V>> entryMap = new HashMap<>();

    @Override
    public LruCache.Entry<K, V> lookup(K k) {
        return this.entryMap.get(k);
    }

    public boolean contains(K k) {
        return this.entryMap.containsKey(k);
    }

    @Override
    public V putIfAbsent(K k, V v) {
        // An existing key keeps its value, which is returned. Only a new key is added through
        // addEntry and indexed, and the call then returns null.
        LruCache.Entry<K, V> existing = lookup(k);
        if (existing != null) {
            return existing.value;
        }
        this.entryMap.put(k, addEntry(k, v));
        return null;
    }

    @Override
    public V remove(K k) {
        V v = super.remove(k);
        this.entryMap.remove(k);
        return v;
    }

    public Map.Entry<K, V> getEntry(K key) {
        if (contains(key)) {
            // Returns the entry for the key. An unknown key gives null.
            return this.entryMap.get(key);
        }
        return null;
    }
}
