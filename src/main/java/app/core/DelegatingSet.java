/*
 * A Set that passes each call to backingSet(); delegate() returns that set, so the inherited
 * collection methods reach it as well.
 */
package app.core;

import java.util.Collection;
import java.util.Set;

/**
 * A Set whose methods forward to backingSet().
 */
public abstract class DelegatingSet<E> extends DelegatingCollection<E> implements Set<E> {

    public abstract Set<E> backingSet();

    @Override
    public Collection<E> delegate() {
        return backingSet();
    }

    @Override
    public boolean equals(Object object) {
        // equals and hashCode follow the backing set, so this Set compares equal to any Set with
        // the same elements.
        return object == this || backingSet().equals(object);
    }

    @Override
    public int hashCode() {
        return backingSet().hashCode();
    }
}
