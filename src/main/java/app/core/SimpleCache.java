package app.core;

import androidx.collection.ArrayMap;

/**
 * A small map, kept in arrays (androidx ArrayMap).
 */
public class SimpleCache<K, V> extends ArrayMap<K, V> {
}
