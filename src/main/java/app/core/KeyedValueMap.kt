/*
 * A read-only Map that adds lookup, which is declared to return V, whereas Map.get returns V?.
 */
package app.core

interface KeyedValueMap<K, out V> : Map<K, V> {
    fun lookup(key: K): V
}
