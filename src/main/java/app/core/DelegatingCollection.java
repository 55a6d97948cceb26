/*
 * Collection base in which every Collection method forwards to the collection returned by
 * delegate(), which subclasses supply. The standard-style helpers instead go through this object's
 * own add, iterator and toArray, so a subclass's overrides of those methods take effect there.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;

/**
 * @Description Collection转发
 */

public abstract class DelegatingCollection<E> extends DelegatingObject implements Collection<E> {

  /**
   * Called on every operation, so state persists only if the same backing collection is returned
   * each time.
   */
  @Override
  public abstract Collection<E> delegate();

  @Override
  public Iterator<E> iterator() {
    return delegate().iterator();
  }

  @Override
  public int size() {
    return delegate().size();
  }

  @Override
  public boolean removeAll(Collection<?> collection) {
    return delegate().removeAll(collection);
  }

  @Override
  public boolean isEmpty() {
    return delegate().isEmpty();
  }

  @Override
  public boolean contains(Object object) {
    return delegate().contains(object);
  }

  @Override
  public boolean add(E element) {
    return delegate().add(element);
  }

  @Override
  public boolean remove(Object object) {
    return delegate().remove(object);
  }

  @Override
  public boolean containsAll(Collection<?> collection) {
    return delegate().containsAll(collection);
  }

  @Override
  public boolean addAll(Collection<? extends E> collection) {
    return delegate().addAll(collection);
  }

  @Override
  public boolean retainAll(Collection<?> collection) {
    return delegate().retainAll(collection);
  }

  @Override
  public void clear() {
    delegate().clear();
  }

  @Override
  public Object[] toArray() {
    return delegate().toArray();
  }

  @Override
  public <T> T[] toArray(T[] array) {
    return delegate().toArray(array);
  }

  /** addAll over the given collection's iterator, adding into this collection. */
  public boolean addAllStandard(Collection<? extends E> collection) {
    // Each element goes through this.add, so a subclass's override of add sees it. Returns true if
    // any add changed the collection.
    return com.google.common.collect.Iterators.addAll(this, collection.iterator());
  }

  public boolean removeAllStandard(Collection<?> collection) {
    // Walks this collection's iterator and, through that iterator, removes every element the given
    // collection contains.
    return com.google.common.collect.Iterators.removeAll(iterator(), collection);
  }

  /** Works on this collection's own iterator. */
  public boolean removeAllFromIterator(Collection<?> collection) {
    return com.google.common.collect.Iterators.removeAll(iterator(), collection);
  }

  public Object[] toArrayDefault() {
    return toArray(new Object[size()]);
  }

  public <T> T[] toTypedArray(T[] array) {
    // Passes this collection, not the delegate, to ArrayHelper.
    return ArrayHelper.toArrayImpl(this, array);
  }

  public String standardToString() {
    // Elements a and null give "[a, null]"; an empty collection gives "[]".
    return com.google.common.base.Joiner.on(", ").useForNull("null").appendTo(new StringBuilder("["), this).append(']').toString();
  }
}
