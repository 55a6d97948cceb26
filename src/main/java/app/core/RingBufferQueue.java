/*
 * Base for fixed-capacity queues stored in an AtomicReferenceArray. A sequence number maps to a
 * slot by masking, writes use lazySet, and subclasses supply offer, poll, peek and size. Iteration
 * is unsupported.
 */
package app.core;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class RingBufferQueue<E> extends AbstractQueue<E> {
    public final int mask;
    public final AtomicReferenceArray<E> buffer;

    /**
     * The size is rounded up to a power of two; for example, 10 gives capacity 16 and mask 15, so
     * indexOf(17) is slot 1.
     */
    public RingBufferQueue(int size) {
        int capacity = rx.internal.util.unsafe.Pow2.roundToPowerOfTwo(size);
        this.mask = capacity - 1;
        this.buffer = new AtomicReferenceArray<>(capacity);
    }

    public final int indexOf(long index) {
        return ((int) index) & this.mask;
    }

    public final int maskIndex(long index, int mask) {
        return ((int) index) & mask;
    }

    public final E elementAt(int index) {
        return getElement(this.buffer, index);
    }

    @Override
    public void clear() {
        while (poll() != null || !isEmpty()) {
        }
    }

    public final E getElement(AtomicReferenceArray<E> buffer, int index) {
        return buffer.get(index);
    }

    public final void setElement(AtomicReferenceArray<E> buffer, int index, E element) {
        buffer.lazySet(index, element);
    }

    @Override
    public Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }
}
