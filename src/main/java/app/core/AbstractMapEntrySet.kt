/*
 * Base for a mutable set view of map entries. contains and remove return false for anything that
 * is not a Map.Entry, and pass real entries to the abstract containsEntryImpl and removeEntryImpl
 * that subclasses supply.
 */
package app.core

internal abstract class AbstractMapEntrySet<E: Map.Entry<K, V>, K, V> : BaseMutableSet<E>() {
  abstract fun containsEntryImpl(entry: Map.Entry<K, V>): Boolean
  abstract fun removeEntryImpl(entry: Map.Entry<*, *>): Boolean

  final override fun contains(element: @UnsafeVariance E): Boolean {
    if (element !is Map.Entry<*, *>) {
      return false
    }
    return containsEntry(element)
  }

  fun containsEntry(element: E): Boolean = containsEntryImpl(element)

  final override fun remove(element: E): Boolean {
    if (element !is Map.Entry<*, *>) {
      return false
    }

    return removeEntryImpl(element)
  }
}
