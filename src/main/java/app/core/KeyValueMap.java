/*
 * Declares a map type that adds nothing to the key and value contract of MapBase.
 */
package app.core;

public interface KeyValueMap<K, V> extends MapBase<K, V> {}
