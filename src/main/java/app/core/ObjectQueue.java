package app.core;

import java.util.AbstractQueue;

/**
 * Abstract base for queue implementations.
 *
 * @param <T> element type
 */
public abstract class ObjectQueue<T> extends AbstractQueue<T> {

}
