package app.core;

import androidx.collection.ArrayMap;

/**
 * androidx's ArrayMap under the name the code uses.
 */
public class CompactMap<K, V> extends ArrayMap<K, V> {
}
