/*
 * Forwards every SortedSet method to the set that subclasses return from backingSet. The head,
 * tail and sub views come straight from the backing set without wrapping, so changes made through
 * them bypass this class.
 */
package app.core;

import java.util.Comparator;
import java.util.SortedSet;

public abstract class DelegatingSortedSet<E> extends DelegatingSet<E> implements SortedSet<E> {
    public Comparator<? super E> comparator() {
        return backingSet().comparator();
    }

    public E first() {
        return backingSet().first();
    }

    public SortedSet<E> headSet(E e) {
        return backingSet().headSet(e);
    }

    public E last() {
        return backingSet().last();
    }

    @Override
    public abstract SortedSet<E> backingSet();

    public SortedSet<E> subSet(E e, E e2) {
        return backingSet().subSet(e, e2);
    }

    public SortedSet<E> tailSet(E e) {
        return backingSet().tailSet(e);
    }
}
