/*
 * Adds a fixed key, set once in the constructor, to the holder of T it extends.
 */
package app.core;

public abstract class KeyedHolder<K, T> extends BaseHolder<T> {

  public final K key;

  public KeyedHolder(K key) {
    super();
    this.key = key;
  }

}
