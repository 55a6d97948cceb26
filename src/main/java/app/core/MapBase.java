/*
 * Multimap contract in which each key holds a collection of values, changed by single or bulk puts
 * and by pair or whole-key removal, and viewed as a map, entries or keys.
 */
package app.core;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface MapBase<K, V> {
    void clear();

    boolean containsEntry(Object key, Object value);

    boolean containsKey(Object key);

    Map<K, Collection<V>> asMap();

    Collection<Map.Entry<K, V>> entries();

    Collection<V> get(K key);

    boolean isEmpty();

    Set<K> keySet();

    boolean put(K key, V value);

    boolean putAll(K key, Iterable<? extends V> values);

    boolean remove(Object key, Object value);

    Collection<V> removeAll(Object key);

    int size();

}
