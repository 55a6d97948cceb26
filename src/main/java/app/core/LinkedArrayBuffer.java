/*
 * Stores items in append order across a chain of fixed-size arrays. Each segment has capacity item
 * slots plus one extra slot that links to the next segment. add writes at tail[offset] and links a
 * fresh segment when the tail is full. Readers walk from head and stop in each segment at its
 * first null slot.
 */
package app.core;

import io.reactivex.functions.Predicate;

import io.reactivex.Observer;

import io.reactivex.internal.util.NotificationLite;

public class LinkedArrayBuffer<T> {
    public interface BufferPredicate<T> extends Predicate<T> {
        @Override
        boolean test(T value);
    }

    public final int capacity;

    public final Object[] head;

    public Object[] tail;

    public int offset;

    /**
     * Example with capacity 2: adding a and b gives head [a, b, null] with offset 2. Adding c
     * links a new [c, null, null] into head[2] and sets offset to 1.
     */
    public LinkedArrayBuffer(int capacity) {
        this.capacity = capacity;
        Object[] array = new Object[capacity + 1];
        this.head = array;
        this.tail = array;
    }

    public <U> boolean anyAccepted(Observer<? super U> observer) {
        Object[] segment = this.head;
        int size = this.capacity;
        while (segment != null) {
            for (int i = 0; i < size; i++) {
                T t = (T) segment[i];
                if (t == null) {
                    break;
                } else if (NotificationLite.acceptFull(t, observer)) {
                    return true;
                }
            }
            segment = (Object[]) segment[size];
        }
        return false;
    }

    public void add(T t) {
        int size = this.capacity;
        int index = this.offset;
        if (index == size) {
            Object[] next = new Object[size + 1];
            Object[] current = this.tail;
            current[size] = next;
            this.tail = next;
            index = 0;
        }
        this.tail[index] = t;
        this.offset = index + 1;
    }

    public void forEachUntil(BufferPredicate<? super T> predicate) {
        Object[] segment = this.head;
        int size = this.capacity;
        while (segment != null) {
            for (int i = 0; i < size; i++) {
                T t = (T) segment[i];
                if (t == null) {
                    break;
                }
                // A true result from the predicate stops the walk early.
                if (predicate.test(t)) {
                    return;
                }
            }
            segment = (Object[]) segment[size];
        }
    }

    public void setFirst(T t) {
        // Overwrites the head segment's first slot without changing offset.
        this.head[0] = t;
    }
}
