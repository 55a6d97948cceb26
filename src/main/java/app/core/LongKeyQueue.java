/*
 * Queue of values keyed by timestamps, stored in a circular pair of arrays of equal length. push
 * clears the queue when the new time is not above the last one, doubles capacity when full, then
 * appends at the tail. poll and pollForced remove entries from the head up to a target time and
 * return the last one removed, or null if the queue is empty. The public synchronized methods hold
 * the lock; the final helpers take none themselves.
 */
package app.core;

import java.util.Arrays;

/**
 * A ring-buffer queue of values keyed by increasing timestamps.
 *
 */
public final class LongKeyQueue<V> {

    public long[] times;
    public V[] values;
    public int size;
    public int head;

    // Note: times and values have the same length.
    public LongKeyQueue() {
        this(10);
    }

    public LongKeyQueue(int length) {
        this.times = new long[length];
        this.values = newArray(length);
    }

    public static <V> V[] newArray(int length) {
        return (V[]) new Object[length];
    }

    public synchronized void push(long startTimeUs, V value) {
        clearIfOutOfOrder(startTimeUs);
        grow();
        insertAtTail(startTimeUs, value);
    }

    public final void insertAtTail(long timeUs, V value) {
        // The tail index wraps around: with capacity 10, head 8 and size 3, the new entry goes to
        // (8+3)%10 = 1. grow has already made sure a free slot exists.
        int tail = (head + size) % values.length;
        times[tail] = timeUs;
        values[tail] = value;
        size++;
    }

    public synchronized void clear() {
        head = 0;
        size = 0;
        Arrays.fill(values, null);
    }

    /**
     * 如果插入时间不大于上一个插入的时间, 清空队列
     */
    public final void clearIfOutOfOrder(long timeUs) {
        if (size > 0) {
            int tail = (head + size - 1) % values.length;
            if (timeUs <= times[tail]) {
                clear();
            }
        }
    }

    /**
     * Doubles the capacity if {@link #size} has reached it.
     */
    public final void grow() {
        int capacity = values.length;
        if (size < capacity) {
            return;
        }
        int newCapacity = capacity * 2;
        long[] newTimes = new long[newCapacity];
        V[] newValues = newArray(newCapacity);
        // Unrolls the ring so the oldest entry lands at index 0. With capacity 4 and head 3, slot
        // 3 is copied first, then slots 0 to 2 follow it.
        int rightOfRotation = capacity - head;
        System.arraycopy(this.times, head, newTimes, 0, rightOfRotation);
        System.arraycopy(this.values, head, newValues, 0, rightOfRotation);
        if (head > 0) {
            System.arraycopy(this.times, 0, newTimes, rightOfRotation, head);
            System.arraycopy(this.values, 0, newValues, rightOfRotation, head);
        }
        this.times = newTimes;
        this.values = newValues;
        head = 0;
    }

    public synchronized V poll(long timeUs) {
        return pollInternal(timeUs, false);
    }

    public final V pollInternal(long timeUs, boolean forcePoll) {
        V result = null;
        long previousOffsetUs = Long.MAX_VALUE;
        while (size > 0) {
            long thisOffsetUs = timeUs - times[head];
            // Forced polling stops at the first entry later than timeUs. Unforced polling still
            // takes a later entry if it lies closer than the previous one. For timeUs 100 with
            // head times 90 then 105, the offsets are 10 then -5, and 5 < 10, so 105's value is
            // returned. Unforced, a non-empty queue always yields at least its head entry.
            if ((thisOffsetUs < 0 && (forcePoll || -thisOffsetUs >= previousOffsetUs))) {
                break;
            }
            previousOffsetUs = thisOffsetUs;
            result = values[head];
            values[head] = null;
            head = (head + 1) % values.length;
            size--;
        }
        return result;
    }

    public synchronized V pollForced(long timeUs) {
        return pollInternal(timeUs, true);
    }
}
