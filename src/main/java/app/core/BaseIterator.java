package app.core;

import com.google.common.collect.UnmodifiableIterator;

/**
 * An iterator that does not support remove (Guava's UnmodifiableIterator).
 */
public abstract class BaseIterator<T> extends UnmodifiableIterator<T> {
}
