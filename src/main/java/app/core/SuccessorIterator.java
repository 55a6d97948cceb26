package app.core;

import java.util.NoSuchElementException;

/**
 * A base class that computes an Iterator based on successively calling
 * an abstract method, {@link #computeNext(Object)}
 *
 * @param <T>
 *           the type of element returned by the iterator
 */
public abstract class SuccessorIterator<T> extends BaseIterator<T>
{
    public T nextValue;

    /**
     * Creates the iterator, starting with a given value.
     */
    public SuccessorIterator(T nextValue)
    {
        this.nextValue = nextValue;
    }

    /**
     * Returns the successor to the current value, or null if the end
     * of the sequence has been reached.
     *
     * @param previous
     *          the previous value of the iterated sequence.
     */
    public abstract T computeNext(T previous);

    @Override
    public final boolean hasNext()
    {
        return nextValue != null;
    }

    @Override
    public final T next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        // The finally block computes the successor before the value is returned. A null successor
        // ends iteration, and a null start value gives an empty iterator.
        try
        {
            return nextValue;
        }
        finally
        {
            nextValue = computeNext(nextValue);
        }
    }
}
