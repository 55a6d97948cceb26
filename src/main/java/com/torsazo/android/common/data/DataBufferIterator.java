/*
 * Hands out a DataBuffer's items in position order and refuses removal. hasNext asks the buffer
 * for its count on each call, so it follows the count at that moment.
 */
package com.torsazo.android.common.data;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a DataBuffer by position, from 0 up to its count.
 */
public class DataBufferIterator<T> implements Iterator<T> {
    private final DataBuffer<T> buffer;
    /**
     * Starts at -1 so that next() pre-increments to 0. With a count of 3, hasNext holds while
     * position < 2, so next returns items 0, 1 and 2.
     */
    private int position = -1;

    public DataBufferIterator(DataBuffer<T> buffer) {
        this.buffer = buffer;
    }

    @Override
    public boolean hasNext() {
        return position < buffer.getCount() - 1;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException("Cannot advance the iterator beyond " + position);
        }
        return buffer.get(++position);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cannot remove elements from a DataBufferIterator");
    }
}
