/*
 * Abstract ApiCall that also carries a fixed key of type K.
 */
package app.core;

public abstract class KeyedValueHolder<K, T> extends ApiCall<T>
{
  public final K key;

  public KeyedValueHolder(K key)
  {
    super();
    this.key = key;
  }
}
